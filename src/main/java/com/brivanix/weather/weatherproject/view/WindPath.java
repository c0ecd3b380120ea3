/*
 * Animates a three-bladed windmill. start reads the velocity set and builds a repeating, linear
 * animator from 0 to 360 degrees. Each frame stores the angle and redraws, and onDraw draws the
 * mast and three blades 120 degrees apart at that angle. A velocity set later takes effect on the
 * next start.
 */
package com.brivanix.weather.weatherproject.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A windmill whose three blades turn the faster, the higher the wind velocity given.
 */
public class WindPath extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int velocity;
    private float angle;
    private ValueAnimator animator;

    public WindPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff546e7a);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWindvelocity(int velocity) {
        // A negative velocity counts as calm, which keeps the divisor in start at 1 or more.
        this.velocity = Math.max(0, velocity);
    }

    public void startWindAnimation() {
        start();
    }

    /** Turns the blades: one turn in 4 s in calm air, quicker by each unit of velocity. */
    public void start() {
        // Cancelling the previous animator keeps two animators from writing the angle at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 360);
        // Integer division: velocity 0 gives 4000 ms a turn, 3 gives 1000 ms and 7 gives 500 ms.
        animator.setDuration(4000 / (1 + velocity));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frames once the view has left its window.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 3f, blade = Math.min(cx, cy) * 0.95f;
        paint.setStrokeWidth(blade / 8);
        canvas.drawLine(cx, cy, cx, getHeight(), paint);
        paint.setStrokeWidth(blade / 5);
        for (int i = 0; i < 3; i++) {
            double a = Math.toRadians(angle + 120 * i);
            canvas.drawLine(cx, cy, cx + blade * (float) Math.cos(a), cy + blade * (float) Math.sin(a), paint);
        }
    }
}
