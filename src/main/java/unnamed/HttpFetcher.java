/*
 * Fetches one URL with OkHttp on the IO dispatcher and hands the text to a Listener on the main
 * dispatcher. startDelivery launches a coroutine that resolves endpoint through CipherUtil, calls
 * fetch, then switches to the main dispatcher with ResultDispatch. If that path throws, it
 * switches with ErrorDispatch instead. fetch itself catches IOException and Exception and returns
 * decoded fallback texts for them and for HTTP errors. cancel stops the shared scope.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;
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
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        // The SupervisorJob keeps one failed child from cancelling the scope, so later
        // startDelivery calls still run until cancel.
        this.scope = CoroutineScopeKt.CoroutineScope(dispatcher.plus(SupervisorKt.SupervisorJob(null)));
        
        // Configure proxy if needed
        Proxy proxyConfig = null;
        // Only two proxyType values select a SOCKS proxy, on port 10808 or 1080 at a decoded host;
        // any other value, or useProxy false, connects directly.
        if (useProxy) {
            if (Intrinsics.areEqual(proxyType, StringDecoder.decode("", ""))) {
                proxyConfig = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Intrinsics.areEqual(proxyType, StringDecoder.decode("", ""))) {
                proxyConfig = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        
        // Configure client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (proxyConfig != null) {
            builder.proxy(proxyConfig);
        }
        
        // Failed connections are retried and redirects are followed.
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
            // All three header names and two of the values come from StringDecoder; the first
            // value comes from defaultHeaderValue.
            Request request = new Request.Builder()
                    .url(url)
                    .header(StringDecoder.decode("", ""), defaultHeaderValue())
                    .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .build();
            
            // execute blocks the calling thread, which is why startDelivery runs this on the IO
            // dispatcher.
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
                            // string() reads the whole body into memory.
                            result = responseBody.string();
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(responseBody, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(responseBody, null);
                    }
                    // A null body also gets a fallback text, so this path does not return null.
                    if (result == null) {
                        result = StringDecoder.decode("", "");
                    }
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            
            // Close response
            CloseableKt.closeFinally(response, null);
            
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
        // FetchTask is a hand-written state machine: state 0 runs the fetch, state 1 resumes after
        // the result dispatch, and state 2 resumes after the error dispatch.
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
                Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                // Set by any non-cancellation exception in state 0 or 1; it routes control to the
                // error dispatch below.
                boolean failed = false;
                switch (this.state) {
                    case 0:
                        ResultKt.throwOnFailure(result);
                        // On the JVM, coroutine cancellation throws this same
                        // java.util.concurrent.CancellationException, so cancel leads to a log
                        // line, not a listener callback.
                        try {
                            // Prepare URL and fetch content
                            String url = CipherUtil.resolveUrl(HttpFetcher.this.endpoint);
                            String content = HttpFetcher.this.fetch(url);
                            
                            // Deliver the result
                            MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                            ResultDispatch action = new ResultDispatch(content, HttpFetcher.this, null);
                            // state is set before withContext so that, if it suspends, the resume
                            // lands in case 1.
                            this.state = 1;
                            
                            // When the main dispatch finishes without suspending, control falls
                            // through to the return below.
                            if (BuildersKt.withContext(dispatcher, action, this) == coroutineSuspended) {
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
                            // Rethrows a failure carried by the resume, so a listener that threw
                            // during ResultDispatch is reported through ErrorDispatch.
                            ResultKt.throwOnFailure(result);
                        } catch (CancellationException e) {
                            // Operation cancelled
                            Logger.log(StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            failed = true;
                        }
                        break;
                        
                    case 2:
                        // Nothing more is reported after the error dispatch; a failure carried
                        // here is rethrown out of the coroutine.
                        ResultKt.throwOnFailure(result);
                        break;
                        
                    default:
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                }
                
                if (failed) {
                    // Handle error
                    Logger.log(StringDecoder.decode("", ""));
                    
                    // Report the error
                    MainCoroutineDispatcher errorDispatcher = Dispatchers.getMain();
                    ErrorDispatch errorAction = new ErrorDispatch(HttpFetcher.this, null);
                    // state 2 makes a resume after this dispatch land in case 2.
                    this.state = 2;
                    
                    if (BuildersKt.withContext(errorDispatcher, errorAction, this) == coroutineSuspended) {
                        return coroutineSuspended;
                    }
                }
                
                return Unit.INSTANCE;
            }
            
            @Override
            public Object invoke(Object scope, Object completion) {
                return invokeOnScope((CoroutineScope) scope, (Continuation) completion);
            }

            public final Object invokeOnScope(CoroutineScope scope, Continuation completion) {
                return ((FetchTask) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // Each call launches a separate coroutine in the shared scope, and calls do not wait for
        // one another.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchTask(null));
    }
    
    /**
     * Cancel the fetch operation
     */
    public void cancel() {
        // A cancelled scope stays cancelled, so this fetcher cannot be started again.
        CoroutineScopeKt.cancel(scope, StringDecoder.decode("", ""), null);
    }
    
    /**
     * Listener interface for callbacks
     */
    public interface Listener {
        void onSuccess(String content);
        void onFailure(String message);
    }
}
