package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's custom view attributes (R.styleable).
public final class Styleables {
    public static final int[] circleProgressBar = R.styleable.circleProgressBar;
    public static final int circleProgressBarColor = R.styleable.circleProgressBar_color;
    public static final int circleProgressBarMax = R.styleable.circleProgressBar_max;
    public static final int circleProgressBarMin = R.styleable.circleProgressBar_min;
    public static final int circleProgressBarProgress = R.styleable.circleProgressBar_progress;
    public static final int circleProgressBarStrokeWidth = R.styleable.circleProgressBar_strokeWidth;
    public static final int[] linearInView = R.styleable.linearInView;
    public static final int linearInViewAnimationDuration = R.styleable.linearInView_animationDuration;
    public static final int linearInViewDrawMode = R.styleable.linearInView_drawMode;
    public static final int linearInViewFillColor = R.styleable.linearInView_fillColor;
    public static final int linearInViewLineColor = R.styleable.linearInView_lineColor;
    public static final int linearInViewMaxValue = R.styleable.linearInView_maxValue;
    public static final int linearInViewMinValue = R.styleable.linearInView_minValue;
    public static final int linearInViewScaleMode = R.styleable.linearInView_scaleMode;
    public static final int linearInViewStrokeWidth = R.styleable.linearInView_strokeWidth;
    public static final int linearInViewValueCount = R.styleable.linearInView_valueCount;
}
