package unnamed;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/** Makes the server list's coroutine scope. */
public final class ScopeFactory implements Function0<CoroutineScope> {
    public static final ScopeFactory INSTANCE = new ScopeFactory();

    @Override
    public CoroutineScope invoke() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
    }
}
