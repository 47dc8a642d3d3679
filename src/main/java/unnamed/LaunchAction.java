/*
 * Coroutine body that stores the value returned by OpenVPNClient.aKiUrl() as the name hint in the
 * given VpnPrefs. RemoteConfigFetcher.Launcher starts it on an IO scope, and
 * RemoteConfigFetcher.fetch later decodes that hint as its request URL.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClient;

public final class LaunchAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final VpnPrefs prefs;

    public LaunchAction(VpnPrefs vpnPrefs, Continuation continuation) {
        super(2, continuation);
        this.prefs = vpnPrefs;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each create call yields a fresh instance bound to the same prefs, so a body that has
        // already started is never reused.
        return new LaunchAction(this.prefs, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return invoke((CoroutineScope) scope, (Continuation) continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        // Builds a new instance and runs it at once, passing Unit as the resumed result.
        return ((LaunchAction) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The body never suspends, so label 0 is the only valid state and any later resume throws
        // below.
        if (this.label == 0) {
            // Rethrows if the coroutine was resumed with a failure, before prefs is touched.
            ResultKt.throwOnFailure(result);
            this.prefs.setNameHint(OpenVPNClient.aKiUrl());
            return Unit.INSTANCE;
        }
        throw new IllegalStateException(StringDecoder.decode("", ""));
    }
}
