// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.components.Legend, which no
// registry here serves. The colours and labels the stand-in PieChart draws as its legend, and where.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT, RIGHT_OF_CHART_CENTER
    }

    private List<Integer> mColors = new ArrayList<>();
    private List<String> mLabels = new ArrayList<>();
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;

    public void setColors(List<Integer> colors) {
        mColors = new ArrayList<>(colors);
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setLabels(List<String> labels) {
        mLabels = new ArrayList<>(labels);
    }

    public List<String> getLabels() {
        return mLabels;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }
}
