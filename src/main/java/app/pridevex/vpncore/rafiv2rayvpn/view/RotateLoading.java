package app.pridevex.vpncore.rafiv2rayvpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// Loading ring of the main screen: two arcs that turn while loading.
public class RotateLoading extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public boolean loading;
    public int angle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    public void start() {
        loading = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        loading = false;
        setVisibility(INVISIBLE);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, w - inset, h - inset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!loading) return;
        canvas.drawArc(bounds, angle, 90, false, paint);
        canvas.drawArc(bounds, angle + 180, 90, false, paint);
        angle = (angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
