// Stand-in for MPAndroidChart's Legend: the chart's legend, held only (the plain charts draw none).
package com.github.mikephil.charting.components;

/**
 * None of the library's legend layout or form settings exist here.
 */
public class Legend extends ComponentBase {
}
