package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CarrierChecker {

    public static boolean isTargetCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("", ""));
        if (tm != null) {
            String op = tm.getNetworkOperator();
            if (op != null && op.length() >= 3) {
                String mccmnc = op.substring(0, 3);
                return mccmnc.equals(StringDecoder.decode("", "")) || mccmnc.equals(StringDecoder.decode("", "")) || mccmnc.equals(StringDecoder.decode("", "")) || mccmnc.equals(StringDecoder.decode("", "")) || mccmnc.equals(StringDecoder.decode("", "")) || mccmnc.equals(StringDecoder.decode("", ""));
            }
        }
        return false;
    }

    public static void checkCarrierAsync(Context context, ResultCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            boolean result;
            try {
                result = isTargetCarrier(context);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (callback != null) {
                callback.onResult(result);
            }
            executor.shutdown();
        });
    }

    public interface ResultCallback {
        void onResult(boolean isTargetCarrier);
    }
}
