/*
 * Resolves CreationExtras on demand from an optional producer, else from the receiver activity's
 * default extras.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasGetter(
    private val oldExtrasProducer: Function0<CreationExtras?>?,
    private val receiver: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * The Elvis operator treats a missing producer and a producer that yields null alike.
     */
    override fun invoke(): CreationExtras =
        oldExtrasProducer?.invoke() ?: receiver.defaultViewModelCreationExtras
}
