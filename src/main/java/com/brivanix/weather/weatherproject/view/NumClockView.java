/*
 * Shows the current time as a horizontal row of four digit views, a colon and an AM/PM label, all
 * built in code rather than inflated. The constructors set colour and size, taking them from
 * attributes when given, and initView then builds the children and draws the time through
 * initTimeData. While the view is attached, a receiver for time tick, time change, zone change and
 * screen-on redraws the digits. mSetTimeTime records the last draw, and setNumText gets true when
 * more than 90 s have passed, which covers the first draw and any draw after screen-on.
 * onSizeChanged can also place the view at a point scaled from a 720 by 1280 layout.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.R;

import app.today.DisplayUtils;
import app.today.TimeUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class NumClockView extends LinearLayout {
    private TextView mTimeStatesTextview = null;
    private NumClockTextView mHourTextView1 = null;
    private NumClockTextView mHourTextView2 = null;
    private TextView mCenterTextView = null;
    private NumClockTextView mMinuteTextView1 = null;
    private NumClockTextView mMinuteTextView2 = null;
    private int mTextColor = Color.BLACK;
    /**
     * Text size in sp for the digits and colon; the AM/PM label uses half of it.
     */
    private float mTextSize = 20;
    private Context mContext = null;
    private Calendar mCalendar = null;
    private IntentFilter mIntentFilter = null;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Wall-clock millis of the last draw; a value of 0 forces the next draw into the more-than-90
     * s branch.
     */
    private long mSetTimeTime = 0;
    /**
     * Anchor inside the view, as fractions of its own width and height; 0.5 centres the view on
     * the target point.
     */
    private double reg_x = 0;
    private double reg_y = 0;
    /**
     * Target point in 720 by 1280 reference coordinates, scaled to the real screen in
     * onSizeChanged.
     */
    private int position_x = 0;
    private int position_y = 0;
    private boolean setMargin = false;
    private final double width = 720;
    private final double heigth = 1280;
    private int screenwidth = 0;
    private int screenheigth = 0;

    /**
     * Builds the children before init, unlike the attribute constructor; init only reads the
     * screen size for onSizeChanged, so the order does not affect the first draw.
     */
    public NumClockView(Context context) {
        super(context);
        mContext = context;
        initView();
        init();
    }

    public NumClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        // Indices 0 and 1 are positions in the NumClockView styleable array, read as colour and
        // float size. They must be read before initView, which copies them into the child views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumClockView);
        mTextColor = a.getColor(0, Color.BLACK);
        // The default size is 20 sp; setTextSize scales sp by density itself.
        mTextSize = a.getFloat(1, 20);
        a.recycle();
        initView();
    }
    private void init(){
        screenwidth = DisplayUtils.getScreenWidth(getContext());
        screenheigth = DisplayUtils.getScreenHeight(getContext());
    }
    private final BroadcastReceiver mTimeBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // Screen-on clears the last-draw time, so that draw takes the more-than-90 s branch;
            // every other action keeps the previous time.
            if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                mSetTimeTime = 0;
            }
            initTimeData();
        }
    };

    private Typeface typeface = null;

    private void refresh() {
        if(typeface != null) {
            mHourTextView1.setTypeface(typeface,Typeface.NORMAL);
            mMinuteTextView1.setTypeface(typeface,Typeface.NORMAL);
            mHourTextView2.setTypeface(typeface,Typeface.NORMAL);
            mMinuteTextView2.setTypeface(typeface,Typeface.NORMAL);
            mCenterTextView.setTypeface(typeface,Typeface.NORMAL);
            mTimeStatesTextview.setTypeface(typeface,Typeface.NORMAL);
        }
    }

    private void initView() {
        // Clearing the children first means a repeat call does not stack a second row.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHourTextView1 = new NumClockTextView(mContext);
        mHourTextView1.setTextColor(mTextColor);
        mHourTextView1.setTextSize(mTextSize);

        mHourTextView2 = new NumClockTextView(mContext);
        mHourTextView2.setTextColor(mTextColor);
        mHourTextView2.setTextSize(mTextSize);

        mMinuteTextView1 = new NumClockTextView(mContext);
        mMinuteTextView1.setTextColor(mTextColor);
        mMinuteTextView1.setTextSize(mTextSize);

        mMinuteTextView2 = new NumClockTextView(mContext);
        mMinuteTextView2.setTextColor(mTextColor);
        mMinuteTextView2.setTextSize(mTextSize);

        mCenterTextView = new TextView(mContext);
        mCenterTextView.setTextColor(mTextColor);
        mCenterTextView.setText(":");
        mCenterTextView.setTextSize(mTextSize);
        mTimeStatesTextview = new TextView(mContext);
        mTimeStatesTextview.setTextColor(mTextColor);
        mTimeStatesTextview.setTextSize(mTextSize/2);
        if(typeface != null) {
            mHourTextView1.setTypeface(typeface);
            mMinuteTextView1.setTypeface(typeface);
            mHourTextView2.setTypeface(typeface);
            mMinuteTextView2.setTypeface(typeface);
            mCenterTextView.setTypeface(typeface);
            mTimeStatesTextview.setTypeface(typeface);
        }
        // Only the colon gets these params, so it fills the row height and sits vertically centred
        // between the digits.
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        addView(mHourTextView1);
        addView(mHourTextView2);
        mCenterTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mCenterTextView, p);
        addView(mMinuteTextView1);
        addView(mMinuteTextView2);
        addView(mTimeStatesTextview);
        // The AM/PM label's visibility is set only here, so a format change while the view is
        // shown does not show or hide it.
        if (TimeUtils.is24HourFormat(mContext)) {
            mTimeStatesTextview.setVisibility(View.GONE);
        } else {
            mTimeStatesTextview.setVisibility(View.VISIBLE);
        }
        initTimeData();
    }

    /**
     * Splits hour and minute into tens and units. At 14:37 in 24-hour mode this gives 1,4,3,7. In
     * 12-hour mode Calendar.HOUR gives 2, so 0,2,3,7, and noon and midnight show as 12.
     */
    private void initTimeData() {
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
        int hour = mCalendar.get(Calendar.HOUR);
        if (TimeUtils.is24HourFormat(mContext)) {
            hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        } else if (hour == 0) {
            hour = 12;
        }
        int minute = mCalendar.get(Calendar.MINUTE);
        int hourNum1 = hour / 10;
        int hourNum2 = hour - hourNum1 * 10;
        int minuteNum1 = minute / 10;
        int minuteNum2 = minute - minuteNum1 * 10;
        Log.e(TAG, "time:" + (System.currentTimeMillis() - mSetTimeTime));
        if (System.currentTimeMillis() - mSetTimeTime > 1000 * 90) {// more than 90 s since the last update
            mHourTextView1.setNumText(hourNum1, true);
            mHourTextView2.setNumText(hourNum2, true);
            mMinuteTextView1.setNumText(minuteNum1, true);
            mMinuteTextView2.setNumText(minuteNum2, true);
        } else {
            mHourTextView1.setNumText(hourNum1, false);
            mHourTextView2.setNumText(hourNum2, false);
            mMinuteTextView1.setNumText(minuteNum1, false);
            mMinuteTextView2.setNumText(minuteNum2, false);
        }
        mTimeStatesTextview.setText(TimeUtils.getAmPm(mContext));
        // Stored after the digits are set, so the next call measures its gap from this draw; a
        // tick one minute later falls under 90 s.
        mSetTimeTime = System.currentTimeMillis();
        Log.e(TAG, "hour:minute" + hour + ":" + minute);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and unregistered on each detach, so the two calls stay paired.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(mTimeBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, refresh gives the children the default normal typeface before the receiver is
        // removed.
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        this.refresh();
        mContext.unregisterReceiver(mTimeBroadcastReceiver);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only when setMargin is true, and the parent must supply FrameLayout params for the
        // cast. Example: position_x 360, screen width 1080, reg_x 0.5 and w 200 give leftMargin
        // 360/720*1080 - 100 = 440.
        if (setMargin) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = (int) (position_x / width * screenwidth - reg_x * w);
            params.topMargin = (int) (position_y / heigth * screenheigth - reg_y * h);
            setLayoutParams(params);
        }
    }
}
