package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for a list inside a ScrollView: the list measures itself with every row, so
 * it takes its full height and the ScrollView does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Measured under the ScrollView's unbounded height, auto-measure lays out all rows.
        return true;
    }
}
