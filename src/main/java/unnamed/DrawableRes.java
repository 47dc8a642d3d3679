package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's drawables (R.drawable); b and c are the dark and light back icons.
public final class DrawableRes {
    public static final int appIcon = R.drawable.app_icon;
    public static final int b = R.drawable.nav_back_dark;
    public static final int buttonBackground = R.drawable.button_background;
    public static final int button_active = R.drawable.button_active;
    public static final int button_inactive = R.drawable.button_inactive;
    public static final int c = R.drawable.nav_back_light;
    public static final int cardDark = R.drawable.card_dark;
    public static final int cardLight = R.drawable.card_light;
    public static final int connectButtonIdle = R.drawable.connect_button_idle;
    public static final int defaultBackground = R.drawable.row_default_background;
    public static final int default_background = R.drawable.default_background;
    public static final int default_favicon = R.drawable.default_favicon;
    public static final int drawerDark = R.drawable.drawer_dark;
    public static final int drawerLight = R.drawable.drawer_light;
    public static final int highlightBackground = R.drawable.row_highlight_background;
    public static final int ic_accesstime = R.drawable.ic_accesstime;
    public static final int icon = R.drawable.icon;
    public static final int menu_background_dark = R.drawable.menu_background_dark;
    public static final int menu_background_light = R.drawable.menu_background_light;
    public static final int messageIcon = R.drawable.message_icon;
    public static final int navBackDark = R.drawable.nav_back_dark;
    public static final int navBackLight = R.drawable.nav_back_light;
    public static final int optionDark = R.drawable.option_dark;
    public static final int optionLight = R.drawable.option_light;
    public static final int round_border_blue = R.drawable.round_border_blue;
    public static final int round_border_gray = R.drawable.round_border_gray;
    public static final int round_border_green = R.drawable.round_border_green;
    public static final int round_border_red = R.drawable.round_border_red;
    public static final int toastBgDark = R.drawable.toast_bg_dark;
    public static final int toastBgLight = R.drawable.toast_bg_light;
    public static final int u = R.drawable.u;
}
