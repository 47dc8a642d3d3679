package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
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

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class SubscriptionFetcher {
   public static final Companion Companion = new Companion();
   public final VpnPrefs prefs;
   public final Context context;
   public Job fetchJob;
   public final Handler handler;
   public final OkHttpClient httpClient;
   public SubscriptionFetcher.SubscriptionListener listener;
   public final CoroutineScope scope;

   public static final void start(Context context, VpnPrefs prefs) {
      Companion.start(context, prefs);
   }

   public SubscriptionFetcher(Context context, String proxyType, boolean useProxy, VpnPrefs prefs) {
      this.context = context;
      this.prefs = prefs;
      this.handler = new Handler(Looper.getMainLooper());
      this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
      this.httpClient = this.buildHttpClient(proxyType, useProxy);
   }

   public final OkHttpClient buildHttpClient(String proxyType, boolean useProxy) {
      OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).retryOnConnectionFailure(true).followRedirects(true);
      Proxy proxy;
      if (useProxy) {
         if (Intrinsics.areEqual(proxyType, StringDecoder.decode("", ""))) {
            proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
         } else if (Intrinsics.areEqual(proxyType, StringDecoder.decode("", ""))) {
            proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
         } else {
            proxy = null;
         }
      } else {
         proxy = null;
      }

      if (proxy != null) {
         builder.proxy(proxy);
      }

      return builder.build();
   }

   public final void cancelFetch() {
      Job job = this.fetchJob;
      if (job != null) {
         job.cancel((CancellationException) null);
      }

   }

   public final void fetchSubscription() {
      String url = CipherUtil.encode(this.prefs.getPingHost());
      Request request = (new Request.Builder()).url(url).header(StringDecoder.decode("", ""), this.getUserAgent()).header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).build();
      this.httpClient.newCall(request).enqueue(new Callback() {
         @Override
         public void onFailure(Call call, IOException e) {
            reportError("Failed to fetch data: " + e.getMessage());
         }

         @Override
         public void onResponse(Call call, Response response) {
            try {
               try (Response res = response) {
                  if (!res.isSuccessful() || res.body() == null) {
                     reportError("HTTP error: " + res.code());
                  } else {
                     String data = null;
                     ResponseBody body = res.body();
                     if (body != null) {
                        try (ResponseBody responseBody = body) {
                           data = responseBody.string();
                        }
                     }

                     if (data == null) {
                        data = StringDecoder.decode("", "");
                     }

                     final String received = data;
                     SubscriptionFetcher.this.handler.post(() -> parseSubscription(received));
                  }
               }
            } catch (Throwable t) {
               throw rethrow(t);
            }
         }

         // Rethrows the original throwable without wrapping checked exceptions.
         @SuppressWarnings("unchecked")
         private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
         }
      });
   }

   public final String getUserAgent() {
      return StringDecoder.decode("", "");
   }

   public final void parseSubscription(String data) {
      if (data != null) {
         String packageName = this.context.getPackageName();

         try {
            JSONObject rootObj = new JSONObject(data);
            String message = rootObj.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (!rootObj.has(packageName)) {
               reportError(StringDecoder.decode("", ""));
               return;
            }

            JSONObject pkg = rootObj.getJSONObject(packageName);
            boolean showMessage = pkg.optBoolean(StringDecoder.decode("", ""), false);
            boolean subscriptionProxy = pkg.optBoolean(StringDecoder.decode("", ""), false);
            String payload = pkg.optString(StringDecoder.decode("", ""), "");
            String display = pkg.optString(StringDecoder.decode("", ""), "");
            String displayUrl = pkg.optString(StringDecoder.decode("", ""), "");
            String certUrl = pkg.optString(StringDecoder.decode("", ""), "");
            SubscriptionFetcher.SubscriptionListener cb = this.listener;
            if (cb != null) {
               cb.onData(
                  showMessage,
                  message,
                  payload == null ? "" : payload,
                  display == null ? "" : display,
                  displayUrl == null ? "" : displayUrl,
                  subscriptionProxy,
                  certUrl == null ? "" : certUrl
               );
               return;
            }
         } catch (Exception e) {
            reportError("Failed to parse data: " + e.getMessage());
         }
         return;
      }

      reportError(StringDecoder.decode("", ""));
   }

   public final void reportError(final String message) {
      this.handler.post(new Runnable() {
         public final void run() {
            SubscriptionFetcher.notifyError(SubscriptionFetcher.this, message);
         }
      });
   }

   public static final void notifyError(SubscriptionFetcher fetcher, String message) {
      SubscriptionFetcher.SubscriptionListener listener = fetcher.listener;
      if (listener != null) {
         listener.onError(message);
      }

   }

   public final void setListener(SubscriptionFetcher.SubscriptionListener listener) {
      this.listener = listener;
   }

   public final void startFetch() {
      if (DeviceUtils.isNetworkConnected(this.context)) {
         final class FetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            public int label;

            public FetchCoroutine(Continuation completion) {
               super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
               return new FetchCoroutine(completion);
            }

            @Override
            public final Object invokeSuspend(Object $result) {
               IntrinsicsKt.getCOROUTINE_SUSPENDED();
               switch(this.label) {
               case 0:
                  ResultKt.throwOnFailure($result);

                  try {
                     fetchSubscription();
                  } catch (Exception e) {
                     reportError("Error: " + e.getMessage());
                  }

                  return Unit.INSTANCE;
               default:
                  throw new IllegalStateException(StringDecoder.decode("", ""));
               }
            }

            @Override
            public Object invoke(Object scope, Object completion) {
               return invoke((CoroutineScope)scope, (Continuation)completion);
            }

            public final Object invoke(CoroutineScope scope, Continuation completion) {
               return ((FetchCoroutine)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }
         }
         this.fetchJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchCoroutine(null));
      } else {
         this.reportError(StringDecoder.decode("", ""));
      }

   }

   public static final class Companion {
      public Companion() {
      }

      public final void start(Context context, VpnPrefs prefs) {
         BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClientUrlCoroutine(prefs, context, null));
      }
   }

   public interface SubscriptionListener {
      void onData(boolean showMessage, String message, String payload, String display, String displayUrl, boolean subscriptionProxy, String certUrl);

      void onError(String error);
   }
}
