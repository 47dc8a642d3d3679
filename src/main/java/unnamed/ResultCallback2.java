package unnamed;

// Receives the text result of a background lookup.
public interface ResultCallback2 {
    void onResult(String result);
}
