/*
 * Empty subclass of BaseActivity that declares no members of its own.
 */
package com.lanlalor.lanlalor.activities;

public class StatisticalChartActivity extends BaseActivity {
}
