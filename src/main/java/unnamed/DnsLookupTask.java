/*
 * Runs one DNS query off the main thread and hands the answer back as text. The caller passes a
 * domain and a record type name, and lookup resolves them with MiniDNS. Every outcome, errors
 * included, is turned into a string, which onPostExecute passes to the callback only if the
 * callback is still reachable.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;

import org.minidns.hla.ResolverApi;
import org.minidns.hla.ResolverResult;
import org.minidns.record.Data;
import org.minidns.record.Record;

public class DnsLookupTask extends AsyncTask<String, Void, String> {
    /**
     * Held weakly so a pending lookup does not keep the callback's owner alive; once the callback
     * has been collected, the result is dropped.
     */
    public final WeakReference<DnsLookupCallback> callbackRef;

    public DnsLookupTask(DnsLookupCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public String doInBackground(String... params) {
        return lookup(params);
    }

    public String lookup(String... params) {
        try {
            // Expects at least two parameters; with fewer, the index access throws and the outer
            // catch returns the exception text.
            String domain = params[0];
            String recordType = params[1];

            ResolverResult<? extends Data> result;
            // Record.TYPE.valueOf needs the exact enum constant name, so an unknown name throws
            // IllegalArgumentException and yields an error string instead of a query.
            try {
                // Convert string record type to DNS TYPE enum
                Record.TYPE type = Record.TYPE.valueOf(recordType);

                // Get expected data class for this record type
                Class<? extends Data> dataClass = type.getDataClass();
                if (dataClass == null) {
                    return StringDecoder.decode("", "") + recordType + StringDecoder.decode("", "");
                }

                // Execute DNS query for specified type
                result = ResolverApi.INSTANCE.resolve(domain, dataClass);
            } catch (IOException | IllegalArgumentException e) {
                return StringDecoder.decode("", "") + recordType + StringDecoder.decode("", "") + e.getMessage();
            }

            // Check query success
            if (!result.wasSuccessful()) {
                return StringDecoder.decode("", "") + recordType + StringDecoder.decode("", "") + result.getResponseCode();
            }

            // Extract and format results
            Set<? extends Data> answers = result.getAnswers();
            if (answers.isEmpty()) {
                return StringDecoder.decode("", "") + recordType;
            }
            StringBuilder sb = new StringBuilder();
            // Each answer record is followed by a blank line; for example, two A records give two
            // addresses, each followed by two newlines.
            for (Data answer : answers) {
                sb.append(answer.toString()).append("\n\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public void onPostExecute(String result) {
        deliverResult(result);
    }

    public void deliverResult(String result) {
        // A null result is never delivered, and exceptions thrown by the callback are swallowed
        // here rather than propagating out of onPostExecute.
        if (result == null) return;

        try {
            DnsLookupCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception ignored) {}
    }
}
