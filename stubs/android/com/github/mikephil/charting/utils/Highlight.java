// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.utils.Highlight, which no
// registry here serves. The stand-in PieChart hands one to the value-selected listener on a tap.
package com.github.mikephil.charting.utils;

public class Highlight {
    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
