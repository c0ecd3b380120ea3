package com.brivanix.weather.weatherproject.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

/**
 * The day's arc from sunrise (left) to sunset (right), with the sun drawn where it stands on it.
 */
public class SunRiseSetView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private long sunrise, sunset, now;
    /** The share of the arc that the sun is drawn at, 0 to 1. */
    private float progress;

    public SunRiseSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param sunrise sunrise in milliseconds
     * @param sunset sunset in milliseconds
     * @param now the time to show the sun at; null for the present
     */
    public void setSunTime(long sunrise, long sunset, Date now) {
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.now = now == null ? System.currentTimeMillis() : now.getTime();
        progress = dayShare();
        invalidate();
    }

    /** Moves the sun along the arc from sunrise to where it stands. */
    public void startSunAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, dayShare());
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dayShare() {
        if (sunset <= sunrise) {
            return 0;
        }
        return Math.max(0, Math.min(1, (now - sunrise) / (float) (sunset - sunrise)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sunRadius = getHeight() / 8f;
        arc.set(sunRadius, sunRadius, getWidth() - sunRadius, 2 * getHeight() - sunRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sunRadius / 3);
        paint.setColor(0xff78909c);
        canvas.drawArc(arc, 180, 180, false, paint);
        double angle = Math.PI * (1 + progress);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffff8902);
        canvas.drawCircle(arc.centerX() + arc.width() / 2 * (float) Math.cos(angle),
                arc.centerY() + arc.height() / 2 * (float) Math.sin(angle), sunRadius, paint);
    }
}
