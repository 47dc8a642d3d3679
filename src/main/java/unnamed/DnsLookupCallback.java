package unnamed;

// Receives the text of a finished DNS lookup (DnsLookupTask).
public interface DnsLookupCallback {
    void onResult(String result);
}
