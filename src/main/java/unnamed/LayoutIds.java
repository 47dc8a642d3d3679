package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// The app's layouts (R.layout) under the names the screens use.
public final class LayoutIds {
    public static final int toastLayout = R.layout.toast_layout;
    public static final int log_item = R.layout.log_item;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int listItem = R.layout.list_item;
    public static final int imageListItem = R.layout.image_list_item;
}
