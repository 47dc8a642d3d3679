package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's layouts (R.layout) under the names the screens use.
public final class LayoutIds {
    public static final int activityAdvanceSettings = R.layout.activity_advance_settings;
    public static final int activityDns = R.layout.activity_dns;
    public static final int activity_config_spinner = R.layout.activity_config_spinner;
    public static final int activity_web = R.layout.activity_web;
    public static final int b = R.layout.b;
    public static final int item_config = R.layout.item_config;
    public static final int p = R.layout.p;
    public static final int q = R.layout.q;
    public static final int w = R.layout.w;
    public static final int toastLayout = R.layout.toast_layout;
    public static final int activity_client = R.layout.activity_client;
    public static final int dialogLayout = R.layout.dialog_layout;
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialog_warning = R.layout.dialog_warning;
    public static final int dialog_exit = R.layout.dialog_exit;
    public static final int dialog_proxy = R.layout.dialog_proxy;
    public static final int log_item = R.layout.log_item;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int listItem = R.layout.list_item;
    public static final int imageListItem = R.layout.image_list_item;
}
