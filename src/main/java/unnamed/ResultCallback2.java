package unnamed;

// Receives the text of a finished DNS lookup (DnsLookupTask).
public interface ResultCallback2 {
    void onResult(String result);
}
