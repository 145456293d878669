// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.data.PieDataSet, which no
// registry here serves. Holds the slice values and their colours for the stand-in PieChart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> mYVals;
    private List<Integer> mColors;

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = new ArrayList<>(yVals);
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    /** Slice i takes colour i, repeating when there are fewer colours than slices. */
    public void setColors(List<Integer> colors) {
        mColors = new ArrayList<>(colors);
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    /** Styling only: slices are drawn without gaps. */
    public void setSliceSpace(float degrees) {
    }
}
