package unnamed;

/**
 * Reports a failed fetch to the listener
 */
public final class ErrorDispatch extends Zl implements ta {
    public int state;
    public final HttpFetcher owner;

    /**
     * @param owner The fetcher whose listener is notified
     * @param completion Continuation completion
     */
    public ErrorDispatch(HttpFetcher owner, Y5 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Y5 a(Object result, Y5 completion) {
        return new ErrorDispatch(this.owner, completion);
    }

    @Override
    public Object j(Object p1, Object p2) {
        return invokeOnScope((l6) p1, (Y5) p2);
    }

    public final Object invokeOnScope(l6 p1, Y5 p2) {
        return ((ErrorDispatch) this.a(p1, p2)).h(ho.a);
    }

    @Override
    public final Object h(Object result) {
        Hb.c();

        if (this.state != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }

        Dj.b(result);

        this.owner.listener.onSuccess(StringDecoder.decode("", ""));
        return ho.a;
    }
}
