package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moon as it shows at the phase given: the lit part between its limb and the terminator.
 */
public class MoonView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path lit = new Path();
    private double phase;

    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param phase the share of the lunar month gone since the new moon: 0 new, 0.5 full */
    public void setMoonPhase(double phase) {
        this.phase = phase;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(0xff455a64);
        canvas.drawCircle(cx, cy, r, paint);
        // The lit limb is the right half while waxing, the left half while waning; the terminator
        // is a half ellipse whose width runs from r (new) through 0 (quarter) to -r (full).
        boolean waxing = phase < 0.5;
        float terminator = (float) (r * Math.cos(2 * Math.PI * phase));
        float half = Math.abs(terminator);
        lit.reset();
        lit.arcTo(new RectF(cx - r, cy - r, cx + r, cy + r), -90, waxing ? 180 : -180);
        lit.arcTo(new RectF(cx - half, cy - r, cx + half, cy + r), 90, waxing == terminator > 0 ? -180 : 180);
        lit.close();
        paint.setColor(0xfffff3c4);
        canvas.drawPath(lit, paint);
    }
}
