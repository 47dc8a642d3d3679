/*
 * Serves one accepted client connection as a proxy on its own thread. run reads the first request
 * line and hands it to handleConnect or handleHttp, and each of those opens a socket to the
 * requested host and port. Both handlers then copy bytes both ways at once: a helper thread copies
 * upstream to client while the worker thread copies client to upstream. The helper is joined
 * before the upstream socket closes. skipLineFeed is shared between readLine and the handlers so
 * that a '\n' left after a '\r'-terminated line is not forwarded as data.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProxyWorker extends Thread {
    /**
     * Owned by this worker: run closes it when handling ends, and both copy directions use it.
     */
    public final Socket clientSocket;

    // Set when a line ended with '\r', so that a following '\n' is skipped
    public boolean skipLineFeed = false;
    /**
     * handleConnect needs this to match the whole first line, then takes group 1 as host, group 2
     * as port digits and group 3 as text echoed in its replies.
     */
    public static final Pattern connectPattern;

    static {
        connectPattern = Pattern.compile(
                StringDecoder.decode("",
                    ""),
                Pattern.CASE_INSENSITIVE);
    }

    /**
     * Takes the second space-separated token as the target and checks it against a pattern. It
     * then derives the host and an optional port, sends a rewritten request line upstream and
     * copies the rest of the client stream unchanged. IOExceptions are printed here, and run still
     * closes the client.
     */
    public final void handleHttp(String http) {
        try {
            InputStream clientInputStream = clientSocket.getInputStream();
            OutputStream clientOutputStream = clientSocket.getOutputStream();

            String host = "";
            String request = "";

            System.out.println(http);

            try {
                request = http.split(" ")[1];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                clientSocket.close();
                return;
            }

            System.out.println(request);

            if (!Pattern.matches(StringDecoder.decode("", ""),
                    request)) {
                clientInputStream.close();
                clientOutputStream.close();
                clientSocket.close();
                return;
            }

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(clientSocket.getOutputStream(),
                    StandardCharsets.ISO_8859_1);

            if (Pattern.matches(StringDecoder.decode("", ""),
                    request)) {
                host = request.split(StringDecoder.decode("", ""))[2];
            } else {
                host = request.split(StringDecoder.decode("", ""))[0];
            }

            Socket proxySocket;

            try {
                // A colon after the last ']' marks an explicit port. "example.com:8080" gives
                // colon 11 > -1, so the port is 8080. For "[::1]" the colon at 3 is before ']' at
                // 4, so port 80 is used with the whole text as host.
                int colon = host.lastIndexOf(':');
                proxySocket = colon > host.lastIndexOf(']')
                        ? new Socket(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)))
                        : new Socket(host, 80);

                System.out.println(proxySocket);
            } catch (IOException | NumberFormatException e) {
                // A failed connect or a non-numeric port gets an error reply and a blank line, and
                // the method returns before any copying starts.
                e.printStackTrace();
                outputStreamWriter
                        .write(StringDecoder.decode("",
                                "") + host + StringDecoder.decode("",
                                ""));
                outputStreamWriter.write(StringDecoder.decode("",
                        ""));
                outputStreamWriter.write("\r\n");
                outputStreamWriter.flush();
                return;
            }

            try {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        relay(proxySocket, clientSocket);
                    }
                };
                t.start();

                System.out.println(request.replaceAll(StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")));

                // Only the request line is rewritten here. The client's remaining headers and body
                // follow byte for byte through transfer.
                proxySocket.getOutputStream()
                        .write((StringDecoder.decode("", "") + request.replaceAll(
                                StringDecoder.decode("",
                                ""),
                                StringDecoder.decode("",
                                ""))
                                + StringDecoder.decode("",
                                ""))
                                .getBytes(StandardCharsets.ISO_8859_1));

                try {
                    // readLine stopped at '\r', so the next byte may be that line's '\n'. One byte
                    // is read: a '\n' is dropped and anything else is forwarded. At end of stream
                    // both sides are half-closed instead of calling transfer.
                    if (skipLineFeed) {
                        int c = clientSocket.getInputStream().read();

                        if (c == -1) {
                            if (!proxySocket.isOutputShutdown()) {
                                proxySocket.shutdownOutput();
                            }

                            if (!clientSocket.isInputShutdown()) {
                                clientSocket.shutdownInput();
                            }
                        } else {
                            if (c != '\n') {
                                proxySocket.getOutputStream().write(c);
                            }

                            transfer(clientSocket, proxySocket);
                        }
                    } else {
                        transfer(clientSocket, proxySocket);
                    }
                } finally {
                    // Joining before proxySocket is closed keeps the helper thread from losing its
                    // socket while it still copies the response.
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                proxySocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads single bytes straight from the socket, so nothing past the line end is consumed and
     * the rest of the stream stays intact for transfer. A line ends at '\n' or '\r', and a '\r'
     * makes the next call skip one leading '\n'. At end of stream it returns what was collected,
     * "" if nothing.
     */
    public final String readLine(Socket socket) throws IOException {
        int next;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while ((next = socket.getInputStream().read()) != -1) {
            if (skipLineFeed) {
                skipLineFeed = false;

                if (next == '\n') {
                    continue;
                }
            }

            skipLineFeed = false;

            if (next == '\n')
                break;

            if (next == '\r') {
                skipLineFeed = true;
                break;
            }

            buf.write(next);
        }

        // Both branches decode ISO-8859-1, one char per byte. The toString(Charset) overload is
        // only called at platform levels that provide it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return buf.toString(StandardCharsets.ISO_8859_1);
        } else {
            return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    public final void handleConnect(String header)
            throws IOException {
        final Matcher matcher = connectPattern.matcher(header);

        // A non-matching line gets no reply, and run then closes the client.
        if (!matcher.matches())
            return;

        // Discard the remaining request headers up to the empty line
        while (!"".equals(readLine(clientSocket)));

        String host = matcher.group(1);
        String protocol = matcher.group(3);

        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(clientSocket.getOutputStream(),
                StandardCharsets.ISO_8859_1);

        final Socket proxySocket;

        try {
            proxySocket = new Socket(host, Integer.parseInt(matcher.group(2)));

            System.out.println(proxySocket);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            outputStreamWriter
                    .write(StringDecoder.decode("",
                            "") + protocol + StringDecoder.decode("", ""));
            outputStreamWriter.write(StringDecoder.decode("",
                    ""));
            outputStreamWriter.write("\r\n");
            outputStreamWriter.flush();

            return;
        }

        try {
            // The success reply is flushed before the helper thread starts, so it reaches the
            // client ahead of any upstream bytes.
            outputStreamWriter
                    .write(StringDecoder.decode("",
                            "") + protocol + StringDecoder.decode("", ""));
            outputStreamWriter.write("\r\n");
            outputStreamWriter.flush();

            Thread t = new Thread() {
                @Override
                public void run() {
                    relay(proxySocket, clientSocket);
                }
            };
            t.start();

            try {
                if (skipLineFeed) {
                    int c = clientSocket.getInputStream().read();

                    if (c == -1) {
                        if (!proxySocket.isOutputShutdown()) {
                            proxySocket.shutdownOutput();
                        }

                        if (!clientSocket.isInputShutdown()) {
                            clientSocket.shutdownInput();
                        }
                    } else {
                        if (c != '\n') {
                            proxySocket.getOutputStream().write(c);
                        }

                        transfer(clientSocket, proxySocket);
                    }
                } else {
                    transfer(clientSocket, proxySocket);
                }
            } finally {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            proxySocket.close();
        }
    }

    public static void relay(Socket fromSocket, Socket toSocket) {
        transfer(fromSocket, toSocket);
    }

    /**
     * Copies src input to dst output until read returns -1, then shuts down dst output and src
     * input. This half-close leaves the opposite direction running until its own copy ends. An
     * IOException is printed and swallowed, so callers cannot tell it from a normal end.
     */
    public static void transfer(Socket src, Socket dst) {
        InputStream in;
        OutputStream out;

        try {
            in = src.getInputStream();

            try {
                out = dst.getOutputStream();

                try {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    do {
                        bytesRead = in.read(buffer);
                        if (bytesRead > 0) {
                            out.write(buffer, 0, bytesRead);

                            // Flushes only when no more input is immediately available, so
                            // back-to-back reads are written as one batch while the last chunk is
                            // not held back.
                            if (in.available() < 1) {
                                out.flush();
                            }
                        }
                    } while (bytesRead >= 0);
                } finally {
                    if (!dst.isOutputShutdown()) {
                        dst.shutdownOutput();
                    }
                }
            } finally {
                if (!src.isInputShutdown()) {
                    src.shutdownInput();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ProxyWorker(Socket clientSocket) {
        this.clientSocket = clientSocket;
    }

    /**
     * Closes the client socket in finally, whichever handler ran or threw.
     */
    @Override
    public void run() {
        try {
            String header = readLine(clientSocket);

            System.out.println(header);

            if (header.startsWith(StringDecoder.decode("", ""))) {
                handleConnect(header);
            } else {
                handleHttp(header);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                clientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
