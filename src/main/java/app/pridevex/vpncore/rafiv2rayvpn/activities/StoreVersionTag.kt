package app.pridevex.vpncore.rafiv2rayvpn.activities

import android.content.Context
import kotlinx.coroutines.withContext
import unnamed.DispatcherHolder
import unnamed.VpnPrefs

suspend fun storeVersionTag(
    context: Context,
    prefs: VpnPrefs?
) {
    val versionTag = OpenVPNClientBase.loadVersionTag(context)
    withContext(DispatcherHolder.getDispatcher()) {
        prefs?.setVersionTag(versionTag)
    }
}
