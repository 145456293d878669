// Stand-in for TedPicker's com.gun0912.tedpicker.Config, a library no registry here serves. Holds the
// picker settings the callers set: how many images may be picked.
package com.gun0912.tedpicker;

public class Config {
    private int mSelectionLimit = Integer.MAX_VALUE;

    public void setSelectionLimit(int limit) {
        mSelectionLimit = limit;
    }

    public int getSelectionLimit() {
        return mSelectionLimit;
    }
}
