package unnamed;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

// Posts one form field to a URL off the main thread; the answer is not read.
public final class HttpPoster {
    private HttpPoster() {
    }

    public static void postFormAsync(String url, String field, String value) {
        new Thread(() -> {
            try {
                Request request = new Request.Builder().url(url)
                        .post(new FormBody.Builder().add(field, value).build()).build();
                new OkHttpClient().newCall(request).execute().close();
            } catch (Exception e) {
                Logger.logError(String.valueOf(e));
            }
        }).start();
    }
}
