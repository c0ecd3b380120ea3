package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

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
        // Auto-measure lays out all rows under the ScrollView's unbounded height (see getHeight).
        return true;
    }

    @Override
    public int getHeight() {
        // A ScrollView measures its child UNSPECIFIED but still passes the visible height; answering
        // 0 then makes LinearLayoutManager lay out every row instead of filling only that height.
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
