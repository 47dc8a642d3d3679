package net.openvpn.openvpn;

import android.app.Activity;

// Stand-in for the OpenVPN core's settings screen, which is not part of this project: an empty screen.
public class OpenVPNPrefs extends Activity {
}
