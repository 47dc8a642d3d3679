/*
 * Fetches a JSON document over HTTP from a URL decoded from the VpnPrefs name hint and reports the
 * outcome to a ResultListener on the main thread. start() checks connectivity and launches a
 * coroutine on its own IO scope that calls fetch(). OkHttp then delivers the response
 * asynchronously; the body is read and posted to mainHandler, and parseResponse turns this app's
 * package-name entry into an onResult call. Error paths go through postMessage to onMessage
 * instead, and both callbacks are skipped while no listener is set, so setListener belongs before
 * start(). The static launch method separately starts LaunchAction, which fills the name hint.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class RemoteConfigFetcher {

    public final Context context;
    public final VpnPrefs preferences;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread no matter which thread
     * produced the result.
     */
    public final Handler mainHandler;
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope, so start() can launch
     * again after an error.
     */
    public final CoroutineScope scope;
    public final OkHttpClient httpClient;
    /**
     * May be null; deliverMessage and parseResponse both check it before calling.
     */
    public ResultListener listener;
    /**
     * Holds only the job from the most recent start(); earlier jobs are overwritten.
     */
    public Job fetchJob;

    public static final Launcher launcher;

    public interface ResultListener {
        void onResult(boolean ok, String msg);
        void onMessage(String msg);
    }

    static {
        launcher = new Launcher();
    }

    public RemoteConfigFetcher(Context context, String proxyType, boolean useProxy, VpnPrefs prefs) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(proxyType, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(prefs, StringDecoder.decode("", ""));
        this.context = context;
        this.preferences = prefs;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Dispatchers.IO keeps fetch() and the URL decoding off the main thread.
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        this.httpClient = createHttpClient(proxyType, useProxy);
    }

    public static final void launch(VpnPrefs prefs) {
        launcher.launch(prefs);
    }

    public final OkHttpClient createHttpClient(String proxyType, boolean useProxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // The 60-second connect and read timeouts, retry on connection failure and redirect
        // following apply whether or not a proxy is set.
        OkHttpClient.Builder configured = builder.connectTimeout(60L, unit).readTimeout(60L, unit).retryOnConnectionFailure(true).followRedirects(true);
        Proxy proxy = null;
        // Route the traffic through a local SOCKS proxy matching the requested type.
        if (useProxy) {
            if (Intrinsics.areEqual(proxyType, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS,
                        new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Intrinsics.areEqual(proxyType, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS,
                        new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        if (proxy != null) {
            configured.proxy(proxy);
        }
        return configured.build();
    }

    /**
     * Static so the posted lambda can call it; it reads the listener when the message runs, not
     * when it was posted.
     */
    public static final void deliverMessage(RemoteConfigFetcher fetcher, String message) {
        Intrinsics.checkNotNullParameter(fetcher, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(message, StringDecoder.decode("", ""));
        ResultListener resultListener = fetcher.listener;
        if (resultListener != null) {
            resultListener.onMessage(message);
        }
    }

    public final void cancel() {
        Job job = this.fetchJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
    }

    public final void fetch() {
        // The URL comes from the stored name hint that LaunchAction writes. If decoding yields
        // null, checkNotNull throws, and FetchTask turns that into an "Error:" message.
        String url = CipherUtil.decode(this.preferences.getNameHint());
        Request.Builder builder = new Request.Builder();
        Intrinsics.checkNotNull(url);
        Request request = builder.url(url).header(StringDecoder.decode("", ""), headerValue())
                .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).build();
        // enqueue returns at once; the callbacks run later on OkHttp's threads, outside the
        // coroutine.
        this.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Intrinsics.checkNotNullParameter(call, StringDecoder.decode("", ""));
                    Intrinsics.checkNotNullParameter(response, StringDecoder.decode("", ""));
                    Throwable failure = null;
                    try {
                        // A non-success status or a missing body produces a message such as "HTTP
                        // error: 404".
                        if (!response.isSuccessful() || response.body() == null) {
                            postMessage("HTTP error: " + response.code());
                        } else {
                            ResponseBody body = response.body();
                            String text = null;
                            if (body != null) {
                                Throwable bodyFailure = null;
                                try {
                                    // closeFinally closes the body after reading and attaches any
                                    // close failure to a read failure as suppressed.
                                    text = body.string();
                                } catch (Throwable t) {
                                    bodyFailure = t;
                                    throw t;
                                } finally {
                                    CloseableKt.closeFinally(body, bodyFailure);
                                }
                            }
                            if (text == null) {
                                text = StringDecoder.decode("", "");
                            }
                            final String received = text;
                            // Parsing is posted to the main thread, so parseResponse and the
                            // listener run there.
                            mainHandler.post(() -> parseResponse(received));
                        }
                    } catch (Throwable t) {
                        failure = t;
                        throw t;
                    } finally {
                        // The response is closed on every path, including when reading the body
                        // throws.
                        CloseableKt.closeFinally(response, failure);
                    }
                } catch (Throwable t) {
                    // Passes any throwable out of onResponse, which declares no checked
                    // exceptions.
                    throw rethrow(t);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, StringDecoder.decode("", ""));
                Intrinsics.checkNotNullParameter(e, StringDecoder.decode("", ""));
                postMessage("Failed to fetch data: " + e.getMessage());
            }

            // Rethrows any throwable without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is unchecked at runtime, so the original throwable propagates
                // unchanged; the RuntimeException return type lets callers write "throw".
                throw (T) thrown;
            }
        });
    }

    public final String headerValue() {
        return StringDecoder.decode("", "");
    }

    public final void parseResponse(String data) {
        if (data == null) {
            // A null body text yields a message and no onResult call.
            postMessage(StringDecoder.decode("", ""));
            return;
        }
        String packageName = this.context.getPackageName();
        try {
            JSONObject root = new JSONObject(data);
            // The message field is read with a default before the package key is checked.
            String message = root.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // The top-level object needs a key equal to this app's package name; otherwise only a
            // message is posted.
            if (!root.has(packageName)) {
                postMessage(StringDecoder.decode("", ""));
                return;
            }
            // A missing flag defaults to false; a non-object value under the package key makes
            // getJSONObject throw, which the catch below handles.
            boolean showMessage = root.getJSONObject(packageName).optBoolean(StringDecoder.decode("", ""), false);
            ResultListener resultListener = this.listener;
            if (resultListener != null) {
                Intrinsics.checkNotNull(message);
                resultListener.onResult(showMessage, message);
            }
        } catch (Exception e) {
            // JSON syntax errors and type mismatches end here as "Failed to parse data: ..."
            // messages.
            postMessage("Failed to parse data: " + e.getMessage());
        }
    }

    public final void postMessage(String str) {
        // Always goes through the main handler, so onMessage runs on the main thread even when
        // called from OkHttp or IO threads.
        this.mainHandler.post(() -> deliverMessage(this, str));
    }

    public final void setListener(ResultListener resultListener) {
        Intrinsics.checkNotNullParameter(resultListener, StringDecoder.decode("", ""));
        this.listener = resultListener;
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void launch(VpnPrefs vpnPrefs) {
            Intrinsics.checkNotNullParameter(vpnPrefs, StringDecoder.decode("", ""));
            // A new scope is created on each call and the returned job is not kept, so this class
            // cannot cancel it.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchAction(vpnPrefs, null));
        }
    }

    public final void start() {
        // Without connectivity, no coroutine is launched and only a message is posted.
        if (DeviceUtils.isNetworkConnected(this.context)) {
            // Coroutine body that runs fetch() on the fetcher's scope.
            final class FetchTask extends SuspendLambda implements Function2<Object, Object, Object> {
                public int label;

                public FetchTask(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Continuation create(Object value, Continuation continuation) {
                    return new FetchTask(continuation);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    // FetchTask never suspends, so the label stays 0 on its single run.
                    if (label != 0) {
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                    }
                    ResultKt.throwOnFailure(result);
                    try {
                        // fetch() only builds and enqueues the request. Exceptions caught here
                        // come from decoding and building, while HTTP failures arrive later
                        // through the callback.
                        fetch();
                    } catch (Exception e) {
                        postMessage("Error: " + e.getMessage());
                    }
                    return Unit.INSTANCE;
                }

                @Override
                public Object invoke(Object value, Object continuation) {
                    return invoke((CoroutineScope) value, (Continuation) continuation);
                }

                public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
                    return ((FetchTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
                }
            }
            this.fetchJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchTask(null));
        } else {
            postMessage(StringDecoder.decode("", ""));
        }
    }

}
