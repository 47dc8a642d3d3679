/*
 * Supplies a fresh ClientViewModel on each invoke, as a no-argument factory function.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities

import unnamed.ClientViewModel

object ClientViewModelFactory : Function0<ClientViewModel> {
    override fun invoke(): ClientViewModel = ClientViewModel()
}
