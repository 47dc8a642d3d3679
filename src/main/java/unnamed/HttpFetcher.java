package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

/**
 * HTTP fetcher that runs its request in a coroutine and reports the result to a listener
 */
public final class HttpFetcher {
    // Scope for coroutines
    public final l6 scope;
    
    // HTTP client
    public final Oe client;
    
    // Callback interface
    public final Listener listener;
    
    // Endpoint URL
    public final String endpoint;
    
    /**
     * Constructor
     * 
     * @param endpoint The endpoint URL
     * @param proxyType The proxy type
     * @param useProxy Whether to use proxy
     * @param listener The callback listener
     */
    public HttpFetcher(String endpoint, String proxyType, boolean useProxy, Listener listener) {
        this.endpoint = endpoint;
        this.listener = listener;
        
        // Create coroutine scope
        j dispatcher = m7.b();
        this.scope = m6.a(dispatcher.I(Tl.b(null, 1, null)));
        
        // Configure proxy if needed
        Proxy proxyConfig = null;
        if (useProxy) {
            if (Fb.a(proxyType, StringDecoder.decode("", ""))) {
                proxyConfig = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Fb.a(proxyType, StringDecoder.decode("", ""))) {
                proxyConfig = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        
        // Configure client
        Oe.a builder = new Oe.a();
        if (proxyConfig != null) {
            builder.I(proxyConfig);
        }
        
        this.client = builder
                // 60 second timeouts
                .b(60, TimeUnit.SECONDS)
                .J(60, TimeUnit.SECONDS)
                .K(60, TimeUnit.SECONDS)
                .d(true)
                .c(true)
                .a();
    }
    
    /**
     * Fetch content from URL
     * 
     * @param url The URL to fetch
     * @return The content, or a fallback text on failure
     */
    public final String fetch(String url) {
        try {
            kj request = new kj.a()
                    .g(url)
                    .b(StringDecoder.decode("", ""), defaultHeaderValue())
                    .b(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .b(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .a();
            
            xj response = client.v(request).b();
            String result;
            // Body and response are closed with the failure as cause when reading fails
            try {
                // Check if response is successful
                if (!response.y()) {
                    result = StringDecoder.decode("", "");
                } else {
                    // Get response body
                    zj responseBody = response.a();
                    if (responseBody == null) {
                        result = null;
                    } else {
                        try {
                            result = responseBody.h();
                        } catch (Throwable t) {
                            Y3.a(responseBody, t);
                            throw t;
                        }
                        Y3.a(responseBody, null);
                    }
                    if (result == null) {
                        result = StringDecoder.decode("", "");
                    }
                }
            } catch (Throwable t) {
                Y3.a(response, t);
                throw t;
            }
            
            // Close response
            Y3.a(response, null);
            
            return result;
        } catch (IOException e) {
            return StringDecoder.decode("", "");
        } catch (Exception e) {
            return StringDecoder.decode("", "");
        }
    }
    
    /**
     * Value for the first request header
     */
    public final String defaultHeaderValue() {
        return StringDecoder.decode("", "");
    }
    
    /**
     * Start the fetch operation
     */
    public void startDelivery() {
        final class FetchTask extends Zl implements ta {
            public int state;

            public FetchTask(Y5 completion) {
                super(2, completion);
            }

            @Override
            public final Y5 a(Object value, Y5 completion) {
                return new FetchTask(completion);
            }

            @Override
            public final Object h(Object result) {
                Object coroutineSuspended = Hb.c();
                boolean failed = false;
                switch (this.state) {
                    case 0:
                        Dj.b(result);
                        try {
                            // Prepare URL and fetch content
                            String url = CipherUtil.resolveUrl(HttpFetcher.this.endpoint);
                            String content = HttpFetcher.this.fetch(url);
                            
                            // Deliver the result
                            yd dispatcher = m7.c();
                            ResultDispatch action = new ResultDispatch(content, HttpFetcher.this, null);
                            this.state = 1;
                            
                            if (W2.c(dispatcher, action, this) == coroutineSuspended) {
                                return coroutineSuspended;
                            }
                        } catch (CancellationException e) {
                            // Operation cancelled
                            Logger.log(StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            failed = true;
                        }
                        break;
                        
                    case 1:
                        try {
                            Dj.b(result);
                        } catch (CancellationException e) {
                            // Operation cancelled
                            Logger.log(StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            failed = true;
                        }
                        break;
                        
                    case 2:
                        Dj.b(result);
                        break;
                        
                    default:
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                }
                
                if (failed) {
                    // Handle error
                    Logger.log(StringDecoder.decode("", ""));
                    
                    // Report the error
                    yd errorDispatcher = m7.c();
                    ErrorDispatch errorAction = new ErrorDispatch(HttpFetcher.this, null);
                    this.state = 2;
                    
                    if (W2.c(errorDispatcher, errorAction, this) == coroutineSuspended) {
                        return coroutineSuspended;
                    }
                }
                
                return ho.a;
            }
            
            @Override
            public Object j(Object p1, Object p2) {
                return invokeOnScope((l6) p1, (Y5) p2);
            }

            public final Object invokeOnScope(l6 p1, Y5 completion) {
                return ((FetchTask) this.a(p1, completion)).h(ho.a);
            }
        }
        W2.b(scope, null, null, new FetchTask(null), 3, null);
    }
    
    /**
     * Cancel the fetch operation
     */
    public void cancel() {
        m6.d(scope, StringDecoder.decode("", ""), null, 2, null);
    }
    
    /**
     * Listener interface for callbacks
     */
    public interface Listener {
        void onSuccess(String content);
        void onFailure(String message);
    }
}
