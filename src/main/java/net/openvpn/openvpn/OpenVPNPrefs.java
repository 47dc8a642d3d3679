package net.openvpn.openvpn;

import android.app.Activity;

// The OpenVPN engine's settings screen, opened from the main screen's menu.
public class OpenVPNPrefs extends Activity {
}
