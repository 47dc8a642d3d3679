package unnamed;

/**
 * Delivers a fetched result to the listener
 */
public final class ResultDispatch extends Zl implements ta {
    public int state;
    public final String message;
    public final HttpFetcher owner;

    /**
     * @param message The content to deliver
     * @param owner The fetcher whose listener receives the content
     * @param completion Continuation completion
     */
    public ResultDispatch(String message, HttpFetcher owner, Y5 completion) {
        super(2, completion);
        this.message = message;
        this.owner = owner;
    }

    @Override
    public final Y5 a(Object result, Y5 completion) {
        return new ResultDispatch(this.message, this.owner, completion);
    }

    @Override
    public Object j(Object p1, Object p2) {
        return invokeOnScope((l6) p1, (Y5) p2);
    }

    public final Object invokeOnScope(l6 p1, Y5 p2) {
        return ((ResultDispatch) this.a(p1, p2)).h(ho.a);
    }

    @Override
    public final Object h(Object result) {
        Hb.c();

        if (this.state != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }

        Dj.b(result);

        if (Nl.B(this.message, StringDecoder.decode("", ""), false, 2, null)) {
            this.owner.listener.onSuccess(this.message);
        } else {
            this.owner.listener.onFailure(this.message);
        }
        return ho.a;
    }
}
