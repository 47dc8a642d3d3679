package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {
    private final List<String> delivered = new ArrayList<>();

    private HttpFetcher fetcher() {
        return new HttpFetcher("endpoint", "", false, new HttpFetcher.Listener() {
            @Override
            public void onSuccess(String content) {
                delivered.add("success:" + content);
            }

            @Override
            public void onFailure(String message) {
                delivered.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "failure:" + message);
            }
        });
    }

    private void awaitDelivery() throws InterruptedException {
        for (int i = 0; i < 250 && delivered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theFetchedResultReachesTheListenerOnTheMainThread() throws InterruptedException {
        fetcher().startDelivery();
        awaitDelivery();
        // The request can't be built with the hidden header name: fetch() answers its hidden fallback
        // text, which the hidden error marker always matches, so it arrives as a failure.
        assertEquals(List.of("main failure:"), delivered);
    }

    @Test
    public void aCancelledFetcherDeliversNothing() throws InterruptedException {
        HttpFetcher fetcher = fetcher();
        fetcher.cancel();
        fetcher.startDelivery();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delivered.isEmpty());
    }
}
