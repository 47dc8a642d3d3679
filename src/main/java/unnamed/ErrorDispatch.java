/*
 * Coroutine body that HttpFetcher runs on the main dispatcher to tell its listener that a fetch
 * failed, by calling onFailure with a fixed decoded message. It never suspends, so its state stays
 * 0.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reports a failed fetch to the listener
 */
public final class ErrorDispatch extends SuspendLambda implements Function2<Object, Object, Object> {
    public int state;
    public final HttpFetcher owner;

    /**
     * @param owner The fetcher whose listener is notified
     * @param completion Continuation completion
     */
    public ErrorDispatch(HttpFetcher owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object result, Continuation completion) {
        // Each launch gets a fresh copy bound to the same owner and the new completion.
        return new ErrorDispatch(this.owner, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return invokeOnScope((CoroutineScope) scope, (Continuation) completion);
    }

    public final Object invokeOnScope(CoroutineScope scope, Continuation completion) {
        return ((ErrorDispatch) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();

        // Only state 0 exists, so a second resume of the same instance throws.
        if (this.state != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }

        // Rethrows if the coroutine was resumed with a failure, before the listener is called.
        ResultKt.throwOnFailure(result);

        this.owner.listener.onFailure(StringDecoder.decode("", ""));
        return Unit.INSTANCE;
    }
}
