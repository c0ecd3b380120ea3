/*
 * Draws temperatures as one or two polylines across the view's width. Whichever list was set last
 * is drawn and the other is dropped. onDraw turns the list into int series (highs then lows for
 * days, one series for hours), and scales them between a shared low and high. It then draws each
 * series' points, value labels and joining line.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;

import java.util.ArrayList;

/**
 * A line chart of the given days' highs (orange) and lows (blue), or of the given hours'
 * temperatures, with each value written at its point where it doesn't overlap the last one written.
 * It keeps the list it was given.
 */
public class TempGraphView extends View {
    /**
     * Indexed by series: highs and hours take the first colour, lows the second.
     */
    private static final int[] LINE_COLORS = {0xffff8902, 0xff1e88e5};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path line = new Path();
    /**
     * After either setter runs, at most one of these two lists is non-null.
     */
    private ArrayList<? extends WeatherDayBean> dayData;
    private ArrayList<? extends WeatherHourBean> hourData;

    public TempGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeatherDayData(ArrayList<? extends WeatherDayBean> dayData) {
        this.dayData = dayData;
        hourData = null;
        invalidate();
    }

    public void setWeatherHourData(ArrayList<? extends WeatherHourBean> hourData) {
        this.hourData = hourData;
        dayData = null;
        invalidate();
    }

    public ArrayList<? extends WeatherDayBean> getDayData() {
        return dayData;
    }

    public ArrayList<? extends WeatherHourBean> getHourData() {
        return hourData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[][] series;
        if (dayData != null && !dayData.isEmpty()) {
            series = new int[2][dayData.size()];
            for (int i = 0; i < dayData.size(); i++) {
                series[0][i] = dayData.get(i).getMax();
                series[1][i] = dayData.get(i).getMin();
            }
        } else if (hourData != null && !hourData.isEmpty()) {
            series = new int[1][hourData.size()];
            for (int i = 0; i < hourData.size(); i++) {
                series[0][i] = hourData.get(i).getTemp();
            }
        } else {
            // Nothing is drawn while both lists are null or empty.
            return;
        }
        // low and high span every series, so highs and lows share one vertical scale.
        int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
        for (int[] values : series) {
            for (int value : values) {
                low = Math.min(low, value);
                high = Math.max(high, value);
            }
        }
        float textSize = getResources().getDisplayMetrics().density * 12;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(textSize / 6);
        // Each point sits in the middle of an equal slot: 7 days on 700 px give a step of 100 and
        // x at 50, 150 and on up to 650.
        float step = getWidth() / (float) series[0].length;
        // top leaves two text heights above and below the lines for labels. The max(1, ...) keeps
        // span finite when all values are equal, and then every point lies on the top line.
        float top = textSize * 2, span = Math.max(1, getHeight() - 2 * top) / (float) Math.max(1, high - low);
        for (int s = 0; s < series.length; s++) {
            paint.setColor(LINE_COLORS[s]);
            line.reset();
            // This is the right edge of the last label written in this series; it starts far left,
            // so the first label is written.
            float written = -Float.MAX_VALUE;
            for (int i = 0; i < series[s].length; i++) {
                float x = step * (i + 0.5f), y = top + (high - series[s][i]) * span;
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, textSize / 4, paint);
                // A value is written only where it clears the last value written.
                String value = String.valueOf(series[s][i]);
                float half = paint.measureText(value) / 2;
                if (x - half >= written) {
                    // Highs are labelled above their point, lows below it.
                    canvas.drawText(value, x, s == 0 ? y - textSize / 2 : y + textSize * 1.3f, paint);
                    written = x + half;
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, paint);
        }
    }
}
