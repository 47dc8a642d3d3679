/*
 * Draws a circular progress indicator as a square view. A full ring, the track, is drawn in the
 * configured color at 30% of its alpha. On top of it an arc starts at the top and sweeps clockwise
 * by progress/max of 360 degrees. XML attributes set the stroke width, progress, color, min and
 * max at construction, and the paints are built from them. Setters update the field, adjust the
 * paints and redraw. The animated setters drive a named float property through ObjectAnimator.
 */
package app.pridevex.vpncore.rafiv2rayvpn.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import unnamed.StringDecoder;
import unnamed.Styleables;

public class CircleProgressBar extends View {
    /**
     * The oval both arcs are drawn in; onMeasure recomputes it, inset by half the stroke.
     */
    public RectF bounds;
    public float strokeWidth = 4f;
    public float progress = 0f;
    public int min = 0;
    public int max = 100;
    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 puts the start of the arc at
     * twelve o'clock.
     */
    public int startAngle = -90;
    public int color = Color.DKGRAY;
    public Paint trackPaint;
    public Paint progressPaint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Keeps the RGB channels and scales only alpha; an opaque color with a ratio of 0.3 gives
     * round(255 * 0.3) = round(76.5) = 77.
     */
    public int withAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    public final void init(Context context, AttributeSet attrs) {
        bounds = new RectF();

        // The defaults passed to each getter are the field initializers, so any missing attribute
        // keeps its initial value.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleables.circleProgressBar,
                0,
                0
        );

        try {
            strokeWidth = attributes.getDimension(Styleables.circleProgressBarStrokeWidth, strokeWidth);
            progress = attributes.getFloat(Styleables.circleProgressBarProgress, progress);
            color = attributes.getInt(Styleables.circleProgressBarColor, color);
            min = attributes.getInt(Styleables.circleProgressBarMin, min);
            max = attributes.getInt(Styleables.circleProgressBarMax, max);
        } finally {
            // The typed array is recycled even if a read throws.
            attributes.recycle();
        }

        // The paints are built after the attributes are read, so they use the XML color and stroke
        // width.
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(withAlpha(color, 0.3f));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets rounded ends; the track is a closed ring and has none.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void animateTo(float progress, int duration) {
        // ObjectAnimator sets the named property through its setter on this view, and with a
        // single value it starts from the getter's current value.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode("", ""), progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw track
        canvas.drawOval(bounds, trackPaint);

        // Draw progress
        float sweepAngle = this.progress * 360 / this.max;
        canvas.drawArc(bounds, startAngle, sweepAngle, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The smaller side wins, so a 200 by 120 space yields a 120 by 120 view.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);

        // The stroke is centered on the oval's edge, so insetting by half of it keeps it inside;
        // size 100 with a stroke of 4 gives bounds from 2 to 98.
        bounds.set(
                0f + strokeWidth / 2,
                0f + strokeWidth / 2,
                size - strokeWidth / 2,
                size - strokeWidth / 2
        );
    }

    public void setColor(int color) {
        this.color = color;
        // The track color is derived again from the new color.
        this.trackPaint.setColor(withAlpha(color, 0.3f));
        this.progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        // The sweep angle depends on max, so only a redraw is needed.
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode("", ""), progress);
        // Same as animateTo with a duration of 1500 ms.
        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.trackPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // The bounds inset depends on the stroke width and is recomputed only in onMeasure, so a
        // new layout pass is requested.
        requestLayout();
    }
}
