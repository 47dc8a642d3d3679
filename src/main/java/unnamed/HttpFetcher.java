package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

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
    public final CoroutineScope scope;
    
    // HTTP client
    public final OkHttpClient client;
    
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
        CoroutineDispatcher dispatcher = m7.b();
        this.scope = m6.a(dispatcher.plus(Tl.b(null, 1, null)));
        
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
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (proxyConfig != null) {
            builder.proxy(proxyConfig);
        }
        
        this.client = builder
                // 60 second timeouts
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .build();
    }
    
    /**
     * Fetch content from URL
     * 
     * @param url The URL to fetch
     * @return The content, or a fallback text on failure
     */
    public final String fetch(String url) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .header(StringDecoder.decode("", ""), defaultHeaderValue())
                    .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .build();
            
            Response response = client.newCall(request).execute();
            String result;
            // Body and response are closed with the failure as cause when reading fails
            try {
                // Check if response is successful
                if (!response.isSuccessful()) {
                    result = StringDecoder.decode("", "");
                } else {
                    // Get response body
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        result = null;
                    } else {
                        try {
                            result = responseBody.string();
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
        final class FetchTask extends SuspendLambda implements Function2<Object, Object, Object> {
            public int state;

            public FetchTask(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                return new FetchTask(completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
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
                            MainCoroutineDispatcher dispatcher = m7.c();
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
                    MainCoroutineDispatcher errorDispatcher = m7.c();
                    ErrorDispatch errorAction = new ErrorDispatch(HttpFetcher.this, null);
                    this.state = 2;
                    
                    if (W2.c(errorDispatcher, errorAction, this) == coroutineSuspended) {
                        return coroutineSuspended;
                    }
                }
                
                return ho.a;
            }
            
            @Override
            public Object invoke(Object p1, Object p2) {
                return invokeOnScope((CoroutineScope) p1, (Continuation) p2);
            }

            public final Object invokeOnScope(CoroutineScope p1, Continuation completion) {
                return ((FetchTask) this.create(p1, completion)).invokeSuspend(ho.a);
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
