// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.data.Entry, which no registry
// here serves. One chart value and the index of its x label, as Dashboard builds and reads it.
package com.github.mikephil.charting.data;

public class Entry {
    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
