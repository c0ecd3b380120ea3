/*
 * Lets the content follow a sideways drag and reports a long enough drag to the listener.
 * onInterceptTouchEvent records where the finger went down and takes the gesture over once it has
 * moved sideways past the touch slop. onTouchEvent then scrolls by the distance from that point
 * and, on release, calls the listener or brings the content back. mDownX is shared by both
 * methods.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content follows a sideways drag; let go past a third of its width, it calls its
 * OnSildingFinishListener, else the content springs back.
 */
public class SildingFinishLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private OnSildingFinishListener mListener;

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        // Only the x distance counts, so a vertical drag or a tap stays with the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // scrollTo moves content against the sign given, so -dx keeps it under the finger:
                // a 50 px drag right scrolls to -50.
                scrollTo((int) -dx, 0);
                break;
            case MotionEvent.ACTION_UP:
                // The threshold uses integer division, so it is 360 px on a 1080 px layout;
                // without a listener the content springs back.
                if (Math.abs(dx) > getWidth() / 3 && mListener != null) {
                    mListener.onSildingFinish();
                    break;
                }
                scrollTo(0, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                break;
        }
        return true;
    }
}
