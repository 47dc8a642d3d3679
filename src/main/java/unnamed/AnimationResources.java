package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's tween animations (R.anim).
public final class AnimationResources {
    public static final int blinkAnimation = R.anim.blink_animation;
    public static final int loading = R.anim.loading;
}
