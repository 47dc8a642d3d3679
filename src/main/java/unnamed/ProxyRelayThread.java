/*
 * Pipes bytes between two sockets, with one thread for each direction. startRelay starts a
 * client-to-server thread that copies each chunk as it is. It also starts a server-to-client
 * thread that checks whether a chunk begins with a fixed prefix and, if so, reads the status code
 * from its first CRLF-separated line. That thread forwards the chunk only for code 200 and
 * otherwise writes one of two fixed replacement payloads. Both threads hold the same two sockets,
 * so closing them in one thread makes the other thread's blocking read fail. The most recently
 * parsed status code is kept in a static field shared by all relays.
 */
package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Relays data from one socket to another; the server-to-client direction inspects
 * HTTP status lines and replaces non-200 responses.
 */
public class ProxyRelayThread extends Thread {

    public VpnPrefs prefs;
    /**
     * The socket this thread reads from; startRelay passes the sockets in swapped order, so for
     * the server-to-client thread this is the server socket.
     */
    public Socket inSocket;
    public Socket outSocket;
    /**
     * Chooses which buffer size run uses and whether status lines are inspected (false) or bytes
     * are copied unchanged (true).
     */
    public boolean fromClient;
    /**
     * Sizes are kept as decimal text and parsed in run before the try block, so a non-numeric
     * value throws NumberFormatException before any byte is relayed.
     */
    public String clientBufferSize = StringDecoder.decode("", "");
    public String serverBufferSize = StringDecoder.decode("", "");

    /**
     * Static, so every relay shares one value: it holds the code parsed most recently by any
     * server-to-client thread.
     */
    public static int lastResponseCode;


    /**
     * Leaves both sockets null, so interrupt skips both closes and only interrupts the thread.
     */
    public ProxyRelayThread() {
    }

    public ProxyRelayThread(Socket client, Socket server, boolean isClient, String clientBuffer, String serverBuffer, PrideVexService service) {
        inSocket = client;
        outSocket = server;
        fromClient = isClient;
        clientBufferSize = clientBuffer;
        serverBufferSize = serverBuffer;
        prefs = VpnPrefs.getInstance(service);
    }

    /**
     * Function that starts the proxy.
     *
     * @param client Socket of the client from where the requests will come.
     * @param server Socket of the server which will answer the requests.
     * @param clientBuffSize Buffer size of the client socket
     * @param serverBuffSize Buffer size of the server socket
     */
    public static void startRelay(Socket client, Socket server, String clientBuffSize, String serverBuffSize, PrideVexService service) {
        // Both threads start at once and run independently; the second gets the sockets swapped
        // and fromClient false, so it reads from the server and writes to the client.
        new ProxyRelayThread(client, server, true, clientBuffSize, serverBuffSize, service).start();
        new ProxyRelayThread(server, client, false, clientBuffSize, serverBuffSize, service).start();
    }

    public final void log(String msg) {
        Logger.log(msg);
    }

    /**
     * The sockets are closed first because interrupt alone does not wake a thread blocked in a
     * socket read. The fields are nulled so that a second call skips the close, and an IOException
     * on the first close skips closing the second socket.
     */
    @Override
    public void interrupt() {
        try {
            if(inSocket != null) {
                inSocket.close();
                inSocket = null;
            }
            if(outSocket != null) {
                outSocket.close();
                outSocket = null;
            }
        } catch (IOException ignore) {
        }
        super.interrupt();
    }

    @Override
    public final void run() {
        byte[] buffer;

        // Check whether we have read from client or from server and create a buffer based on that.
        if (fromClient) {
            buffer = new byte[Integer.parseInt(clientBufferSize)];
        } else {
            buffer = new byte[Integer.parseInt(serverBufferSize)];
        }
        int read;
        try {
            InputStream inputStream = inSocket.getInputStream();
            OutputStream outputStream = outSocket.getOutputStream();

            if (fromClient) {
                // Copies chunk by chunk until read returns -1 at end of stream, flushing each
                // write so the peer gets data without waiting for a full buffer.
                while ((read = (inputStream.read(buffer))) != -1) {
                    try {
                        outputStream.write(buffer, 0, read);
                        outputStream.flush();
                    } catch (Exception e) {
                        // On a write failure both sockets are closed, which also makes the
                        // opposite thread's read fail, and this loop exits.
                        try {
                            if (inSocket != null)
                                inSocket.close();
                            if (outSocket != null)
                                outSocket.close();
                        } catch (IOException ignored) {
                        }
                        break;
                    } catch (Throwable t) {
                        try {
                            if (inSocket != null)
                                inSocket.close();
                            if (outSocket != null)
                                outSocket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                while ((read = inputStream.read(buffer)) != -1) {
                    try {
                        // The text form is used only for inspection; the raw bytes in buffer are
                        // what get forwarded.
                        String line = new String(buffer, 0, read);
                        
                        String[] lines = line.split("\r\n");
                        // Only the first line of a chunk is checked, so a status line is
                        // recognized only when it starts a read. For example, in "HTTP/1.1 403
                        // Forbidden" characters 9 to 11 are "403". A first line shorter than 12
                        // characters throws, which falls into the catch that closes both sockets.
                        if (lines[0].startsWith(StringDecoder.decode("", ""))) {
                            // Status code sits at characters 9-11 of the status line
                            int responseCode = lastResponseCode = Integer.parseInt(lines[0].substring(9, 12));
                            log(lines[0]);
                            // Only an exact 200 passes unchanged; any other code, including other
                            // 2xx codes, is replaced.
                            if (responseCode == 200) {
                                // Forward response to the client
                                outputStream.write(buffer, 0, read);
                                outputStream.flush();
                            } else {
                                log(StringDecoder.decode("", ""));
                                // Send a replacement response to the client
                                String[] statusParts = lines[0].split(" ");
                                if (statusParts[0].equals(StringDecoder.decode("", ""))) {
                                    outputStream.write(StringDecoder.decode("", "").getBytes());
                                    outputStream.flush();
                                    log(lines[0].split(" ")[0] + StringDecoder.decode("", ""));
                                } else {
                                    outputStream.write(StringDecoder.decode("", "").getBytes());
                                    outputStream.flush();
                                    log(lines[0].split(" ")[0] + StringDecoder.decode("", ""));
                                }
                            }
                        } else {
                            // Forward response to the client
                            outputStream.write(buffer, 0, read);
                            outputStream.flush();
                        }
                    } catch (Exception e) {
                        // Any parse or write error closes both sockets and ends this direction.
                        try {
                            if (inSocket != null)
                                inSocket.close();
                            if (outSocket != null)
                                outSocket.close();
                        } catch (IOException ignored) {
                        }
                        break;
                    } catch (Throwable t) {
                        try {
                            if (inSocket != null)
                                inSocket.close();
                            if (outSocket != null)
                                outSocket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // Relay ends when either socket fails.
        }
    }
}
