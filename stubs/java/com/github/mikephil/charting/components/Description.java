// Stand-in for MPAndroidChart's Description: the chart's description label, held only (the plain charts draw none).
package com.github.mikephil.charting.components;

/**
 * There is no setText here, and no default label text as in the library.
 */
public class Description extends ComponentBase {
}
