/*
 * Returns the receiver activity's default ViewModelProvider.Factory, read at each invoke rather
 * than captured at construction.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryFallbackGetter(
    private val receiver: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        receiver.defaultViewModelProviderFactory
}
