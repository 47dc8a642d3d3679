package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.AbstractCollection;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TunnelSslSocketFactory extends SSLSocketFactory {

    public final SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode("", ""));

    public TunnelSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        super();
        sslContext.init(null, new TrustManager[] { new TrustAllManager() }, new SecureRandom());
    }

    public final void connectSocket(String host, int port, boolean autoClose) throws IOException {
        ProxyTunnelThread.sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(ProxyTunnelThread.plainSocket, host, port, autoClose);

        final AbstractCollection<String> enabledProtocols = new LinkedHashSet<String>();
        String protocol = StringDecoder.decode("", "");
        if (!protocol.equals(StringDecoder.decode("", "")) && !protocol.equals(StringDecoder.decode("", ""))) {
            enabledProtocols.add(protocol);
        } else {
            Collections.addAll(enabledProtocols, ProxyTunnelThread.sslSocket.getEnabledProtocols());
        }

        ProxyTunnelThread.sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
        ProxyTunnelThread.sslSocket.addHandshakeCompletedListener(new HandshakeLogger(host, port, ProxyTunnelThread.sslSocket));
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        connectSocket(host, port, true);
        return ProxyTunnelThread.sslSocket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        connectSocket(host, port, autoClose);
        return ProxyTunnelThread.sslSocket;
    }

    public class HandshakeLogger implements HandshakeCompletedListener {

        public final String host;
        public final int port;
        public final SSLSocket socket;

        public HandshakeLogger(String host, int port, SSLSocket socket) {
            this.host = host;
            this.port = port;
            this.socket = socket;
        }

        @Override
        public void handshakeCompleted(HandshakeCompletedEvent event) {
            Logger.log(StringDecoder.decode("", ""));
            String info = StringDecoder.decode("", "")
                    + event.getSession().getProtocol()
                    + StringDecoder.decode("", "")
                    + AppUtils.blankOf(host)
                    + StringDecoder.decode("", "")
                    + port
                    + StringDecoder.decode("", "")
                    + event.getCipherSuite()
                    + StringDecoder.decode("", "");
            Logger.log(info);
            String cipherInfo = StringDecoder.decode("", "")
                    + event.getSession().getCipherSuite();
            Logger.log(cipherInfo);

            String versionInfo = StringDecoder.decode("", "")
                    + event.getSession().getProtocol();
            Logger.log(versionInfo);
            Logger.log(StringDecoder.decode("", ""));
        }
    }

    // Accepts every certificate chain without validation.
    public class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
