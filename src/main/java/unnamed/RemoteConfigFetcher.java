package unnamed;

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
    public final Handler mainHandler;
    public final l6 scope;
    public final Oe httpClient;
    public ResultListener listener;
    public bc fetchJob;

    public static final Launcher launcher;

    public interface ResultListener {
        void onResult(boolean ok, String msg);
        void onMessage(String msg);
    }

    static {
        launcher = new Launcher();
    }

    public RemoteConfigFetcher(Context context, String proxyType, boolean useProxy, VpnPrefs prefs) {
        Fb.e(context, StringDecoder.decode("", ""));
        Fb.e(proxyType, StringDecoder.decode("", ""));
        Fb.e(prefs, StringDecoder.decode("", ""));
        this.context = context;
        this.preferences = prefs;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scope = m6.a(m7.b().I(Tl.b(null, 1, null)));
        this.httpClient = createHttpClient(proxyType, useProxy);
    }

    public static final void launch(VpnPrefs prefs) {
        launcher.launch(prefs);
    }

    public final Oe createHttpClient(String proxyType, boolean useProxy) {
        Oe.a builder = new Oe.a();
        TimeUnit unit = TimeUnit.SECONDS;
        Oe.a configured = builder.b(60L, unit).J(60L, unit).d(true).c(true);
        Proxy proxy = null;
        // Route the traffic through a local SOCKS proxy matching the requested type.
        if (useProxy) {
            if (Fb.a(proxyType, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS,
                        new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Fb.a(proxyType, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS,
                        new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        if (proxy != null) {
            configured.I(proxy);
        }
        return configured.a();
    }

    public static final void deliverMessage(RemoteConfigFetcher fetcher, String message) {
        Fb.e(fetcher, StringDecoder.decode("", ""));
        Fb.e(message, StringDecoder.decode("", ""));
        ResultListener resultListener = fetcher.listener;
        if (resultListener != null) {
            resultListener.onMessage(message);
        }
    }

    public final void cancel() {
        bc job = this.fetchJob;
        if (job != null) {
            bc.a.a(job, null, 1, null);
        }
    }

    public final void fetch() {
        String url = CipherUtil.decode(this.preferences.getNameHint());
        kj.a builder = new kj.a();
        Fb.b(url);
        kj request = builder.g(url).b(StringDecoder.decode("", ""), headerValue())
                .b(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .b(StringDecoder.decode("", ""), StringDecoder.decode("", "")).a();
        this.httpClient.v(request).e(new j3() {
            @Override
            public void a(g3 call, xj response) {
                try {
                    Fb.e(call, StringDecoder.decode("", ""));
                    Fb.e(response, StringDecoder.decode("", ""));
                    Throwable failure = null;
                    try {
                        if (!response.y() || response.a() == null) {
                            postMessage("HTTP error: " + response.h());
                        } else {
                            zj body = response.a();
                            String text = null;
                            if (body != null) {
                                Throwable bodyFailure = null;
                                try {
                                    text = body.h();
                                } catch (Throwable t) {
                                    bodyFailure = t;
                                    throw t;
                                } finally {
                                    Y3.a(body, bodyFailure);
                                }
                            }
                            if (text == null) {
                                text = StringDecoder.decode("", "");
                            }
                            parseResponse(text);
                        }
                    } catch (Throwable t) {
                        failure = t;
                        throw t;
                    } finally {
                        Y3.a(response, failure);
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void b(g3 call, IOException e) {
                Fb.e(call, StringDecoder.decode("", ""));
                Fb.e(e, StringDecoder.decode("", ""));
                postMessage("Failed to fetch data: " + e.getMessage());
            }

            // Rethrows any throwable without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    public final String headerValue() {
        return StringDecoder.decode("", "");
    }

    public final void parseResponse(String str) {
        if (str == null) {
            postMessage(StringDecoder.decode("", ""));
            return;
        }
        String packageName = this.context.getPackageName();
        try {
            JSONObject jSONObject = new JSONObject(str);
            String optString = jSONObject.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (!jSONObject.has(packageName)) {
                postMessage(StringDecoder.decode("", ""));
                return;
            }
            boolean optBoolean = jSONObject.getJSONObject(packageName).optBoolean(StringDecoder.decode("", ""), false);
            ResultListener resultListener = this.listener;
            if (resultListener != null) {
                Fb.b(optString);
                resultListener.onResult(optBoolean, optString);
            }
        } catch (Exception e) {
            postMessage("Failed to parse data: " + e.getMessage());
        }
    }

    public final void postMessage(String str) {
        RemoteConfigFetcher fetcher = this;
        this.mainHandler.post(() -> deliverMessage(fetcher, str));
    }

    public final void setListener(ResultListener resultListener) {
        Fb.e(resultListener, StringDecoder.decode("", ""));
        this.listener = resultListener;
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void launch(VpnPrefs vpnPrefs) {
            Fb.e(vpnPrefs, StringDecoder.decode("", ""));
            W2.b(m6.a(m7.b()), null, null, new LaunchAction(vpnPrefs, null), 3, null);
        }
    }

    public final void start() {
        if (DeviceUtils.isNetworkConnected(this.context)) {
            // Coroutine body that runs fetch() on the fetcher's scope.
            final class FetchTask extends Zl implements ta {
                public int label;

                public FetchTask(Y5 continuation) {
                    super(2, continuation);
                }

                @Override
                public final Y5 a(Object value, Y5 continuation) {
                    return new FetchTask(continuation);
                }

                @Override
                public final Object h(Object result) {
                    Hb.c();
                    if (label != 0) {
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                    }
                    Dj.b(result);
                    try {
                        fetch();
                    } catch (Exception e) {
                        postMessage("Error: " + e.getMessage());
                    }
                    return ho.a;
                }

                @Override
                public Object j(Object value, Object continuation) {
                    return invoke((l6) value, (Y5) continuation);
                }

                public final Object invoke(l6 coroutineScope, Y5 continuation) {
                    return ((FetchTask) a(coroutineScope, continuation)).h(ho.a);
                }
            }
            this.fetchJob = W2.b(this.scope, null, null, new FetchTask(null), 3, null);
        } else {
            postMessage(StringDecoder.decode("", ""));
        }
    }

}
