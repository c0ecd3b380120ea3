package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The main screen's background picture. It is laid out as wide as the picture scaled to the
 * screen's height, or as the width set, so that the screen can slide it from side to side.
 */
public class BgImageView extends ImageView {
    private int imageWidth;

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** The width set, else the picture's width at the screen's height (0 without a picture). */
    public int getImageWidth() {
        Drawable picture = getDrawable();
        if (imageWidth > 0 || picture == null || picture.getIntrinsicHeight() <= 0) {
            return imageWidth;
        }
        return picture.getIntrinsicWidth() * getResources().getDisplayMetrics().heightPixels / picture.getIntrinsicHeight();
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getImageWidth(), getMeasuredHeight());
    }
}
