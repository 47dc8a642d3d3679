/*
 * Opens an MMKV instance on each call, keyed by an ID returned from StringDecoder.decode.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities

import com.tencent.mmkv.MMKV
import unnamed.StringDecoder

object MmkvInstanceProvider : Function0<MMKV> {
    override fun invoke(): MMKV =
        MMKV.mmkvWithID(StringDecoder.decode("", ""), 2)
}
