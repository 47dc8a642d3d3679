package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

public class ResponderThread extends Thread {

    public Socket clientSocket;
    public ServerSocket serverSocket;
    public boolean running = true;

    public final void log(String key, String message) {
        // Logging is intentionally a no-op.
    }

    public SocketAddress getLocalSocketAddress() {
        return this.serverSocket.getLocalSocketAddress();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            if (this.serverSocket != null) this.serverSocket.close();
        } catch (Exception e) {
        }
        try {
            if (this.clientSocket != null) this.clientSocket.close();
        } catch (Exception e) {
        }
        running = false;
    }

    @Override
    public void run() {
        try {
            this.serverSocket = new ServerSocket();
            this.serverSocket.setReuseAddress(true);
            this.serverSocket.bind(new InetSocketAddress(0));

            log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + this.serverSocket.getLocalPort());

            while (running) {
                try {
                    this.clientSocket = this.serverSocket.accept();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(this.clientSocket.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        log(StringDecoder.decode("", ""), AppUtils.blankOf(line));
                        log(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        OutputStream out = this.clientSocket.getOutputStream();
                        out.write(StringDecoder.decode("", "").getBytes());
                        out.flush();
                        if (!this.clientSocket.isClosed()) this.clientSocket.close();
                    }
                } catch (Exception e) {
                    try {
                        OutputStream out = this.clientSocket.getOutputStream();
                        out.write(StringDecoder.decode("", "").getBytes());
                        out.flush();
                        if (!this.clientSocket.isClosed()) this.clientSocket.close();
                    } catch (Exception e1) {
                    }
                }
            }
        } catch (Exception e) {
            log(StringDecoder.decode("", ""), e.getMessage());
        }
        super.run();
    }

}
