package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's styles (R.style): dialog window animations, themes and dialog themes.
public final class AnimationStyles {
    public static final int ACCENT_ICON_SMALL = R.style.THEME_ICON_LARGE;
    public static final int APP_ICON_LARGE = R.style.APP_ICON_LARGE;
    public static final int THEME_ICON_LARGE = R.style.THEME_ICON_LARGE;
    public static final int THEME_ICON_SMALL = R.style.APP_ICON_LARGE;
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int dialogFade = R.style.dialogFade;
    public static final int dialog_animation = R.style.dialogAnimation;
    public static final int g = R.style.dialogAnimation;
    public static final int theme_dark = R.style.theme_dark;
    public static final int theme_light = R.style.theme_light;
}
