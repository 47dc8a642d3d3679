package app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Reads a process stream line by line to its end and hands each line on.
public class StreamGobbler extends Thread {
    public interface OnLineListener {
        void onLine(String line);
    }

    private final InputStream inputStream;
    private final OnLineListener listener;

    public StreamGobbler(InputStream inputStream, OnLineListener listener) {
        this.inputStream = inputStream;
        this.listener = listener;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    listener.onLine(line);
                } catch (RuntimeException ignored) {
                    // a line the listener can't handle does not stop the reading
                }
            }
        } catch (IOException ignored) {
        }
    }
}
