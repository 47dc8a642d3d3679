package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Posts the account data to the account server and hands the answer to the callback on the main thread:
// a reply whose first line is a command gives onCommand(command, rest), an empty reply onReply,
// an HTTP error onStop and a failed request onStart.
public final class ApiClient {
    public interface ClientCallback {
        void onReply(String result);

        void onCommand(String command, String result);

        void onStop();

        void onStart();
    }

    private final String url;
    private final String postData;
    private final OkHttpClient client;
    private final ClientCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private Thread thread;

    public ApiClient(String url, String postData, String key, boolean useProxy, ClientCallback callback) {
        this.url = url;
        this.postData = postData;
        this.callback = callback;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // While connected the post goes through the core's local SOCKS port, as HttpFetcher's does.
        if (useProxy) {
            builder.proxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808)));
        }
        this.client = builder.build();
    }

    public void start() {
        stopped = false;
        thread = new Thread(this::post);
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    private void post() {
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(postData, MediaType.get("application/x-www-form-urlencoded")))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    deliver(callback::onStop);
                    return;
                }
                String body = response.body() == null ? "" : response.body().string().trim();
                if (body.isEmpty()) {
                    deliver(() -> callback.onReply(body));
                } else {
                    int nl = body.indexOf('\n');
                    String command = nl < 0 ? body : body.substring(0, nl);
                    String rest = nl < 0 ? "" : body.substring(nl + 1);
                    deliver(() -> callback.onCommand(command, rest));
                }
            }
        } catch (Exception e) {
            deliver(callback::onStart);
        }
    }

    private void deliver(Runnable r) {
        if (!stopped) {
            mainHandler.post(r);
        }
    }
}
