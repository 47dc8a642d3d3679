package app.pridevex.vpncore.rafiv2rayvpn.view;

import android.content.Context;
import android.util.AttributeSet;

// The upload graph: the twin of LinearInView, read from the same styleable.
public class LinearOutView extends LinearInView {
    public LinearOutView(Context context) {
        super(context);
    }

    public LinearOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
