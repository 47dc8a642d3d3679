/*
 * Coroutine body that HttpFetcher runs on the main dispatcher to send fetched text to the
 * listener. It picks the callback by prefix: text starting with a fixed decoded prefix, compared
 * case-sensitively, goes to onFailure, and anything else goes to onSuccess. In both cases the text
 * is passed unchanged.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Delivers a fetched result to the listener
 */
public final class ResultDispatch extends SuspendLambda implements Function2<Object, Object, Object> {
    public int state;
    public final String message;
    public final HttpFetcher owner;

    /**
     * @param message The content to deliver
     * @param owner The fetcher whose listener receives the content
     * @param completion Continuation completion
     */
    public ResultDispatch(String message, HttpFetcher owner, Continuation completion) {
        super(2, completion);
        this.message = message;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object result, Continuation completion) {
        // Each launch gets a fresh copy carrying the same message and owner.
        return new ResultDispatch(this.message, this.owner, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return invokeOnScope((CoroutineScope) scope, (Continuation) completion);
    }

    public final Object invokeOnScope(CoroutineScope scope, Continuation completion) {
        return ((ResultDispatch) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();

        // The body never suspends, so any state other than 0 means a second resume and throws.
        if (this.state != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }

        // Rethrows if resumed with a failure, so neither callback runs in that case.
        ResultKt.throwOnFailure(result);

        if (StringsKt.startsWith(this.message, StringDecoder.decode("", ""), false)) {
            this.owner.listener.onFailure(this.message);
        } else {
            this.owner.listener.onSuccess(this.message);
        }
        return Unit.INSTANCE;
    }
}
