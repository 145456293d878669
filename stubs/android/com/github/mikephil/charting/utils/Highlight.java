// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.utils.Highlight, which no
// registry here serves. The stand-in PieChart hands one to the value-selected listener on a tap; the
// listener never reads it.
package com.github.mikephil.charting.utils;

public class Highlight {
}
