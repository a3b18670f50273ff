// Stand-in for MPAndroidChart's Highlight: a highlighted value; the plain charts highlight nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
