/*
 * Supplies the activity's ViewModelStore on demand, reading the property at invoke time.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    private val receiver: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore =
        receiver.viewModelStore
}
