// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.utils.ValueFormatter, which no
// registry here serves. Dashboard's Formatter implements it to write the slice values.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
