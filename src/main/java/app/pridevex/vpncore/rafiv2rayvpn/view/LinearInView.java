/*
 * Draws a smoothed line chart, an area chart or both from the last maxValueCount values, and
 * animates each new value in. Values live in a fixed-size FIFO queue. addValue takes list
 * snapshots before and after changing it, then runs animationProgress from 0 to 1 so that onDraw
 * places every point between its old and new value. In scale mode 0 the range is fixed and values
 * outside it are rejected; in mode 1 the range is recomputed from both snapshots. onSizeChanged
 * sets the bounds and then the step and scale, which buildPath needs before it can spread points
 * across the view.
 */
package app.pridevex.vpncore.rafiv2rayvpn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.StringDecoder;
import unnamed.Styleables;

public class LinearInView extends View {
    // Range mode.
    public int scaleMode = 0;
    /**
     * 0 draws the line only, 1 the fill only, 2 both.
     */
    public int drawMode = 0;

    // Data values.
    public Queue<Float> valueQueue;
    /**
     * The two snapshots always have the same size, which lets buildPath pair them by index.
     */
    public List<Float> previousValues;
    public List<Float> currentValues;

    // View styling.
    public int maxValueCount = 10;
    public int lineColor = -8863145;
    /**
     * Field initializers run after the View constructor, so resources are available for the dp
     * conversion.
     */
    public int strokeWidth = (int) dpToPx(3);
    public int fillColor = -2139569577;
    public int animationDuration = 200;

    // View bounds.
    public RectF bounds;

    // View animation.
    public float animationProgress = 1;

    // View styling.
    public Paint linePaint;
    public Paint fillPaint;

    // Step is horizontal, scale is vertical.
    public float xStep = 0;
    public float yScale = 0;


    public float minValue = 0;
    public float maxValue = 1;


    /**
     * Called from the animator's update listener.
     */
    public static void setAnimationProgress(LinearInView view, float value) {
        view.animationProgress = value;
    }

    public LinearInView(Context context) {
        super(context);
        init();
    }

    public LinearInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so the paints and initial values use the XML settings.
        readAttributes(attrs);
        init();
    }

    public void addValue(float value) {
        // In fixed mode the endpoints themselves are accepted; for example, with a range of 0 to
        // 1, 1.0 passes and 1.01 throws.
        if (scaleMode == 0 && (value < minValue || value > maxValue)) {
            throw new IllegalArgumentException(StringDecoder.decode("", ""));
        } else {
            // The snapshot must be taken before the queue changes, so it holds the values the
            // animation starts from.
            previousValues = copyValues();

            // Removing the oldest value keeps the count constant; every later point takes the
            // index of its predecessor.
            if (valueQueue.size() == maxValueCount) {
                valueQueue.poll();
            }

            valueQueue.add(value);
            currentValues = copyValues();

            if (scaleMode == 1) {
                // Runs after currentValues is updated, so the new range covers both snapshots.
                updateScale();
            }

            startAnimation();
        }
    }

    public final Path buildPath(boolean fill) {
        // The fill runs half a stroke below the bottom so its bottom edge lies under where the
        // line would be.
        int padding = strokeWidth / 2;
        Path path = new Path();

        if (fill) {
            path.moveTo(bounds.left, bounds.bottom + padding);
        }

        float prevX = bounds.left;
        float prevY = bounds.bottom;
        float prevValue;
        float newValue;

        for (int i = 0; i < currentValues.size(); i++) {
            prevValue = previousValues.get(i);
            newValue = currentValues.get(i);

            // Linear blend: previous 0.2 and current 0.6 at progress 0.5 give 0.4.
            newValue = prevValue + (newValue - prevValue) * animationProgress;

            float x = bounds.left + i * xStep;
            // With minValue 0 and yScale 100, a value of 0.4 is drawn 40 px above the bottom.
            float y = bounds.bottom - (newValue - minValue) * yScale;

            if (i == 0) {
                if (fill) {
                    // A fill path is already started at the bottom-left, so the first point is
                    // joined by a line; a plain line starts fresh here.
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                }
            } else {
                // Smoothen the curve.
                float xc = (prevX + ((x - prevX) * 0.5f));
                float yc = prevY;
                float xc2 = (prevX + ((x - prevX) * 0.5f));
                float yc2 = y;
                path.cubicTo(xc, yc, xc2, yc2, x, y);
            }

            prevX = x;
            prevY = y;
        }

        if (fill) {
            // The last point lies at left + (maxValueCount - 1) * xStep, which equals right, so
            // this edge drops straight down and the fill closes along the bottom.
            path.lineTo(bounds.right, bounds.bottom + padding);
        }

        return path;
    }

    public final void updateBounds(int w, int h) {
        // The left and top insets are twice the stroke width, while the right and bottom insets
        // are once; with w 300, a stroke of 9 and no padding, the bounds run from 18 to 291.
        int left = strokeWidth * 2 + getPaddingLeft();
        int top = strokeWidth * 2 + getPaddingTop();
        int right = w - getPaddingRight() - strokeWidth;
        int bottom = h - getPaddingBottom() - strokeWidth;
        bounds = new RectF(left, top, right, bottom);
    }

    public final void updateScale() {
        if (bounds != null) {
            if (scaleMode == 1) {
                // Both snapshots count toward the range, so points stay inside the bounds while
                // they animate between old and new values.
                for (int i = 0; i < currentValues.size(); i++) {
                    float prevValue = previousValues.get(i);
                    float currentValue = currentValues.get(i);

                    // Init first min/max values.
                    if (i == 0) {
                        minValue = Math.min(currentValue, prevValue);
                        maxValue = Math.max(currentValue, prevValue);
                    } else {
                        minValue = Math.min(minValue, currentValue);
                        maxValue = Math.max(maxValue, currentValue);
                        minValue = Math.min(minValue, prevValue);
                        maxValue = Math.max(maxValue, prevValue);
                    }
                }
            }

            // Calculate step and scale.
            xStep = bounds.width() / (maxValueCount - 1);
            // An empty range gives a scale of 0, which puts every point on the bottom edge.
            yScale = maxValue > minValue ? bounds.height() / (maxValue - minValue) : 0;
        } else {
            // With no bounds yet, step and scale stay 0, and onSizeChanged sets them later.
            yScale = 0;
            xStep = 0;
        }
    }

    public void reset() {
        // Both snapshots become equal, so the redraw shows the flat reset with nothing to animate.
        resetValues();
        invalidate();
    }

    public final List<Float> copyValues() {
        // A new list per call, so later changes to the queue do not alter earlier snapshots.
        return new ArrayList<>(valueQueue);
    }

    public final void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.linearInView, 0, 0);

        // Data values.
        scaleMode = attributes.getInteger(
                Styleables.linearInViewScaleMode,
                scaleMode
        );

        lineColor = attributes.getColor(
                Styleables.linearInViewLineColor,
                lineColor
        );

        fillColor = attributes.getColor(
                Styleables.linearInViewFillColor,
                fillColor
        );

        strokeWidth = attributes.getDimensionPixelSize(
                Styleables.linearInViewStrokeWidth,
                strokeWidth
        );

        drawMode = attributes.getInteger(
                Styleables.linearInViewDrawMode,
                drawMode
        );

        // The range attributes apply only to fixed mode; in mode 1, updateScale replaces them.
        if (scaleMode == 0) {
            minValue = attributes.getFloat(
                    Styleables.linearInViewMinValue,
                    0.0f
            );

            maxValue = attributes.getFloat(
                    Styleables.linearInViewMaxValue,
                    1.0f
            );
        }

        // The layout-editor preview defaults to 3 values.
        int defaultValueCount = isInEditMode() ? 3 : 10;
        maxValueCount = attributes.getInteger(
                Styleables.linearInViewValueCount,
                defaultValueCount
        );

        animationDuration = attributes.getInteger(
                Styleables.linearInViewAnimationDuration,
                200
        );

        // Fewer than 3 values is rejected, the same rule setMaximumNumberOfValues enforces.
        if (maxValueCount < 3) {
            throw new IllegalArgumentException(StringDecoder.decode("", ""));
        }

        attributes.recycle();
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * Alternating min and max values give the layout editor a visible zigzag to preview.
     */
    public final void fillAlternating() {
        valueQueue = new ConcurrentLinkedQueue<>();
        for (int i = 0; i < maxValueCount; i++) {
            if (i % 2 == 0) {
                valueQueue.add(minValue);
            } else {
                valueQueue.add(maxValue);
            }
        }
    }

    // Fill the value list with the minimum value.
    public final void fillFlat() {
        valueQueue = new ConcurrentLinkedQueue<>();
        for (int i = 0; i < maxValueCount; i++) {
            valueQueue.add(minValue);
        }
    }

    public final void resetValues() {
        if (isInEditMode()) {
            fillAlternating();
        } else {
            fillFlat();
        }

        // Copy the initial values.
        previousValues = copyValues();
        currentValues = copyValues();
    }

    public final void initPaints() {
        linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // Round caps are set only in line-only mode.
        if (drawMode == 0) {
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        linePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public final void init() {
        initPaints();
        resetValues();
    }

    public final void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated fraction and redraws; buildPath reads it to place
                // the points.
                LinearInView.setAnimationProgress(LinearInView.this, (Float) animation.getAnimatedValue());
                invalidate();
            }
        });

        animator.setDuration(animationDuration);
        // A linear interpolator makes the points move at a constant rate over animationDuration
        // milliseconds.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!valueQueue.isEmpty()) {

            // Mode 1 fills only, mode 2 fills and strokes.
            if (drawMode == 1 || drawMode == 2) {
                canvas.drawPath(buildPath(true), fillPaint);
            }

            // Mode 0 strokes only.
            if (drawMode == 0 || drawMode == 2) {
                canvas.drawPath(buildPath(false), linePaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bounds must be set first, because updateScale reads them.
        updateBounds(w, h);
        updateScale();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        // In scale mode 1 the recompute replaces this value from the current snapshots.
        updateScale();
        resetValues();
    }

    public void setMaximumNumberOfValues(int maxValueCount) {
        // Checked before assigning, so an invalid count leaves the view unchanged.
        if (maxValueCount < 3) {
            throw new IllegalArgumentException(StringDecoder.decode("", ""));
        }

        // The scale is computed from the new count, and then the queue is refilled to that size.
        this.maxValueCount = maxValueCount;
        updateScale();
        resetValues();
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        updateScale();
        resetValues();
    }

    public void setScaleMode(int scaleMode) {
        // Switching modes recomputes the scale from the existing snapshots before they are
        // refilled flat.
        this.scaleMode = scaleMode;
        updateScale();
        resetValues();
    }
}
