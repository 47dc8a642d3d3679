/*
 * Loads a version tag on the caller's context, then writes it to prefs on the IO dispatcher.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.VpnPrefs

suspend fun storeVersionTag(
    context: Context,
    prefs: VpnPrefs?
) {
    val versionTag = OpenVPNClientBase.loadVersionTag(context)
    withContext(Dispatchers.IO) {
        // A null prefs means nothing is written.
        prefs?.setVersionTag(versionTag)
    }
}
