// Stand-in for MPAndroidChart's (v2 API) OnChartValueSelectedListener, which no registry here
// serves. The stand-in PieChart calls it when a slice, or nothing, is tapped.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
