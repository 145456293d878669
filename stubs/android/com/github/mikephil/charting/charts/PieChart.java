// Stand-in for MPAndroidChart's (v2 API) com.github.mikephil.charting.charts.PieChart, which no
// registry here serves. A plain View: it keeps the data it is handed and draws the slices in the data
// set's colours, starting at the top and going clockwise, with each value written through the data's
// formatter (as a percentage when percent values are on) and the legend beside or below. A tap on a
// slice reports that slice to the listener. Setters that only style the library's chart are no-ops.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {
    private static final float START_ANGLE = 270f;

    private PieData mData;
    private boolean mUsePercentValues;
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircle = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /** Styling only: no hole is drawn. */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    /** Styling only: no hole is drawn. */
    public void setHoleRadius(float percent) {
    }

    /** Styling only: no transparent circle is drawn. */
    public void setTransparentCircleRadius(float percent) {
    }

    /** Styling only: no description is drawn. */
    public void setDescription(String desc) {
    }

    /** Styling only: x labels are shown in the legend, never on the slices. */
    public void setDrawSliceText(boolean enabled) {
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean legendRight() {
        return mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
    }

    /** Places the pie in mCircle: the left part of the view beside a right legend, else above the legend. */
    private void layoutCircle() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int rows = mLegend.getLabels().size();
        if (rows > 0 && legendRight()) {
            width = width * 0.55f;
        } else {
            height = height - rows * dp(18);
        }
        float radius = Math.max(0f, Math.min(width, height) / 2 - dp(8));
        float cx = left + width / 2;
        float cy = top + height / 2;
        mCircle.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    private float total(List<Entry> entries) {
        float sum = 0f;
        for (Entry e : entries) {
            sum += e.getVal();
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutCircle();
        mPaint.setStyle(Paint.Style.FILL);
        if (mData != null) {
            PieDataSet dataSet = mData.getDataSet();
            List<Entry> entries = dataSet.getYVals();
            float total = total(entries);
            if (total > 0) {
                float angle = START_ANGLE;
                for (int i = 0; i < entries.size(); i++) {
                    float sweep = entries.get(i).getVal() / total * 360f;
                    mPaint.setColor(dataSet.getColor(i));
                    canvas.drawArc(mCircle, angle, sweep, true, mPaint);
                    angle += sweep;
                }
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                float radius = mCircle.width() / 2 * 0.65f;
                angle = START_ANGLE;
                for (Entry e : entries) {
                    float sweep = e.getVal() / total * 360f;
                    float value = mUsePercentValues ? e.getVal() / total * 100f : e.getVal();
                    String text = mData.getValueFormatter().getFormattedValue(value);
                    double mid = Math.toRadians(angle + sweep / 2);
                    canvas.drawText(text, mCircle.centerX() + (float) (radius * Math.cos(mid)),
                            mCircle.centerY() + (float) (radius * Math.sin(mid)), mPaint);
                    angle += sweep;
                }
            }
        }

        List<String> labels = mLegend.getLabels();
        List<Integer> colors = mLegend.getColors();
        float row = dp(18);
        float x = legendRight() ? mCircle.right + dp(16) : getPaddingLeft() + dp(8);
        float y = legendRight() ? mCircle.centerY() - labels.size() * row / 2 : mCircle.bottom + dp(8);
        mPaint.setTextSize(dp(12));
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setColor(colors.get(i % colors.size()));
            canvas.drawRect(x, y + i * row + dp(3), x + dp(10), y + i * row + dp(13), mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(labels.get(i), x + dp(16), y + i * row + dp(13), mPaint);
        }
    }

    /** The index in the data set of the slice under (x, y), or -1 outside the pie. */
    private int sliceAt(float x, float y) {
        layoutCircle();
        List<Entry> entries = mData.getDataSet().getYVals();
        float total = total(entries);
        float dx = x - mCircle.centerX();
        float dy = y - mCircle.centerY();
        float radius = mCircle.width() / 2;
        if (total <= 0 || dx * dx + dy * dy > radius * radius) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - START_ANGLE) % 360f + 720f) % 360f;
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            end += entries.get(i).getVal() / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                mListener.onNothingSelected();
            } else {
                Entry e = mData.getDataSet().getYVals().get(index);
                mListener.onValueSelected(e, 0, new Highlight());
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
