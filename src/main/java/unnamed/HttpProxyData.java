/*
 * Connects through an HTTP proxy on behalf of the SSH library's ProxyData contract, optionally
 * wrapping the link in TLS, then sends a request for the target host and reads back the proxy's
 * status line. openConnection drives everything: it opens a plain socket into the shared socket
 * field, swaps in a TLS socket from openTlsSocket when tlsServerName is set, and writes the text
 * from buildHandshakeRequest. openTlsSocket reads that field, so it only works after
 * openConnection has connected the plain socket. close acts on whichever socket the field holds
 * last, plain or TLS.
 */
package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.TunnelUtils;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.service.VPNTunnelService;

import com.trilead.ssh2.ProxyData;
import com.trilead.ssh2.crypto.Base64;
import com.trilead.ssh2.transport.ClientServerHello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 *
 * 公共代理类-http.
 */
public class HttpProxyData implements ProxyData
{
	/**
	 * Holds the plain socket first and is then overwritten by the TLS socket in openConnection, so
	 * close releases the outermost layer.
	 */
	public Socket socket;

	/**
	 * When true, openConnection returns right after sending the request and never reads the
	 * proxy's reply.
	 */
	public	boolean skipResponse			= false;

	public	final String host;
	public	final int port;
	public	final String username;
	public	final String password;
	/**
	 * When non-null this text replaces the generated request, and openConnection also skips
	 * binding the local port.
	 */
	public	final String payload;
	/**
	 * A non-null value turns on the TLS upgrade and is passed as the SNI name for the handshake.
	 */
	public final String tlsServerName;
	public	final PrideVexService service;

	/**
	 * Creates a new HTTP proxy configuration.
	 *
	 * @param host the host name of the proxy server.
	 * @param port the port of the proxy server.
	 */
	public HttpProxyData(String host, int port, String username, String password, String payload, String tlsServerName, boolean skipResponse,PrideVexService service)
	{
		// Only host and port are validated; a port of 0 passes, and every other argument may be
		// null.
		if (host == null)
			throw new IllegalArgumentException(StringDecoder.decode("", ""));

		if (port < 0)
			throw new IllegalArgumentException(StringDecoder.decode("", ""));

		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.payload = payload;
		this.skipResponse = skipResponse;
		this.tlsServerName = tlsServerName;
		this.service = service;
	}

	/**
	 * Forwards to the instance log method; HandshakeLogger calls it with its outer instance.
	 */
	public static void writeLog(HttpProxyData proxyData, String message)
	{
		proxyData.log(message);
	}

	public final void log(String message)
	{
		Logger.log(message);
	}

	public final SSLSocket openTlsSocket(String targetHost, int targetPort, String serverName)
			throws IOException
	{
		try {
			TrustManager[] trustAllCerts = new TrustManager[] {
					new X509TrustManager() {
						public void checkClientTrusted(X509Certificate[] certs, String authType) {}
						public void checkServerTrusted(X509Certificate[] certs, String authType) {}
						public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
					}
			};
			SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode("", ""));
			sslContext.init(null, trustAllCerts, new SecureRandom());

			// Publishes the connected plain socket in a static ProxyTunnelThread field before the
			// factory runs, so all instances share this value.
			ProxyTunnelThread.plainSocket = socket;
			TunnelSslSocketFactory factory = new TunnelSslSocketFactory();
			SSLSocket sslSocket = (SSLSocket) factory.createSocket(targetHost, targetPort);
			try {
				// The SNI setter is looked up by name at runtime; if it is missing or the call
				// fails, the error is swallowed and the handshake goes ahead without it.
				Method setSniHostname = sslSocket.getClass().getMethod(StringDecoder.decode("", ""), String.class);
				setSniHostname.invoke(sslSocket, serverName);
			} catch (Throwable ignored) {
			}
			// Enables every protocol the socket supports instead of the platform's default subset.
			sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
			sslSocket.addHandshakeCompletedListener(new HandshakeLogger(targetHost, targetPort, sslSocket));
			// Blocks until the handshake finishes, after which the registered HandshakeLogger
			// fires.
			sslSocket.startHandshake();
			return sslSocket;
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown as IOException carrying the cause's
			// message, so callers only handle IOException.
			throw new IOException(StringDecoder.decode("", "") + e.getMessage(), e);
		}
	}

	/**
	 * Logs the negotiated protocol and cipher suite once the handshake ends; the host is only
	 * logged in part, its first two characters at the first line.
	 */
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
			writeLog(HttpProxyData.this, StringDecoder.decode("", "") + host.substring(0, 2) + StringDecoder.decode("", ""));
			writeLog(HttpProxyData.this, new StringBuffer().append(StringDecoder.decode("", "")).append(event.getSession().getProtocol()).append(StringDecoder.decode("", "")).append(AppUtils.blankOf(host)).append(StringDecoder.decode("", "")).append(port).append(StringDecoder.decode("", "")).append(event.getCipherSuite()).append(StringDecoder.decode("", "")).toString());
			writeLog(HttpProxyData.this, StringDecoder.decode("", "") + event.getSession().getCipherSuite());
			writeLog(HttpProxyData.this, StringDecoder.decode("", "") + event.getSession().getProtocol());
			writeLog(HttpProxyData.this, StringDecoder.decode("", ""));
		}
	}

	public void close()
	{
		if (socket != null)
			try { socket.close(); } catch (IOException ignored) {}
	}

	/**
	 * A custom payload is expanded by TunnelUtils with the target host and port; otherwise the
	 * request is built from host:port, e.g. target example.org and 443 give "example.org:443" in
	 * the first line.
	 */
	public final String buildHandshakeRequest(String targetHost, int targetPort)
	{
		if (payload != null) {
			return TunnelUtils.formatCustomPayload(targetHost, targetPort, payload);
		}

		StringBuffer sb = new StringBuffer();
		sb.append(StringDecoder.decode("", ""));
		sb.append(targetHost);
		sb.append(':');
		sb.append(targetPort);
		sb.append(StringDecoder.decode("", ""));
		// Both username and password must be non-null; if either is null no credential line is
		// added.
		if (username != null && password != null) {
			String authInfo = username + StringDecoder.decode("", "") + password;

			char[] authenticationResult;
			try {
				// Credentials are Base64-encoded; if the named charset is unsupported the platform
				// default encoding is used instead.
				authenticationResult = Base64.encode(authInfo.getBytes(StringDecoder.decode("", "")));
			} catch (UnsupportedEncodingException ignored) {
				authenticationResult = Base64.encode(authInfo.getBytes());
			}
			sb.append(StringDecoder.decode("", ""));
			sb.append(authenticationResult);
			sb.append("\r\n");
		}
		// The trailing CRLF leaves an empty line that ends the request headers.
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * connectTimeout limits only the TCP connect; poolTimeWait becomes the read timeout for every
	 * later read on the socket.
	 */
	public Socket openConnection(String targetHost, int targetPort, int connectTimeout, int poolTimeWait) throws IOException
	{
		socket = new Socket();

		if (tlsServerName != null && payload == null) {
			// Binding to port 0 lets the OS choose a free local port, done only when TLS is used
			// without a custom payload.
			socket.bind(new InetSocketAddress(0));
		}

		InetAddress target = CoreProcessThread.resolveAddress(host);
		log(StringDecoder.decode("", "") + host.charAt(0) + StringDecoder.decode("", "") + port + StringDecoder.decode("", ""));
		socket.connect(new InetSocketAddress(target, port), connectTimeout);
		socket.setSoTimeout(poolTimeWait);
		socket.setKeepAlive(true);
		socket.setTcpNoDelay(true);
		new VPNTunnelService().protect(socket);

		if (tlsServerName != null) {
			// From here the request and the reply travel through the TLS layer, and the field now
			// refers to the TLS socket.
			socket = openTlsSocket(targetHost, targetPort, tlsServerName);
		}

		log(StringDecoder.decode("", ""));

		String request = buildHandshakeRequest(targetHost, targetPort);
		OutputStream os = socket.getOutputStream();
		// injectSplitPayload may send the request itself; only when it returns false is the whole
		// request written in one piece and flushed.
		if (!TunnelUtils.injectSplitPayload(request, os)) {
			try {
				os.write(request.getBytes(StringDecoder.decode("", "")));
			} catch (UnsupportedEncodingException e) {
				os.write(request.getBytes());
			}
			os.flush();
		}

		log(StringDecoder.decode("", "") + service.getResources().getString(StringRes.payload_sent));

		// The socket is returned with the proxy's reply still unread in the stream.
		if (skipResponse) {
			return socket;
		}

		byte[] buffer = new byte[1024];
		InputStream is = socket.getInputStream();

		// Loosely parse HTTP response line
		int len = ClientServerHello.readLineRN(is, buffer);
		String response;
		try {
			response = new String(buffer, 0, len, StringDecoder.decode("", ""));
		} catch (UnsupportedEncodingException e) {
			response = new String(buffer, 0, len);
		}

		log(StringDecoder.decode("", "") + response + StringDecoder.decode("", ""));

		// HTTP Status-Code is a three-digit integer, followed by Reason-Phrase.
		int httpResponse = Integer.parseInt(response.substring(9, 12));
		if (httpResponse != 200) {
			String httpResponseCode = String.valueOf(httpResponse);
			log(StringDecoder.decode("", ""));
			Integer.parseInt(httpResponseCode.replace(httpResponseCode, StringDecoder.decode("", "")));

			// Read until empty line.
			String fullResponse = response;
			// Reads further header lines until readLineRN returns 0 for the empty line, joining
			// them with newlines for the error log.
			while ((len = ClientServerHello.readLineRN(is, buffer)) != 0) {
				fullResponse += "\n";
				try {
					fullResponse += new String(buffer, 0, len, StringDecoder.decode("", ""));
				} catch (UnsupportedEncodingException e) {
					fullResponse += new String(buffer, 0, len);
				}
			}
			if (!fullResponse.isEmpty()) {
				Logger.logError(fullResponse);
			}
			// These shape checks each throw IOException: expected prefix, at least 14 characters,
			// and spaces at positions 8 and 12 around the code.
			if (!response.startsWith(StringDecoder.decode("", "")))
				throw new IOException(StringDecoder.decode("", ""));

			if (response.length() < 14)
				throw new IOException(StringDecoder.decode("", ""));

			if (response.charAt(8) != ' ')
				throw new IOException(StringDecoder.decode("", ""));

			if (response.charAt(12) != ' ')
				throw new IOException(StringDecoder.decode("", ""));

			if ((len < 0) || (len > 999))
				throw new IOException(StringDecoder.decode("", ""));

			if (len != 200) {
				String responseProxy = StringDecoder.decode("", "");
				os.write(((responseProxy + "\r\n") + "\r\n").getBytes());
				os.flush();
			} else {

				return socket;
			}
		}
		// On a 200 status only the status line has been read, so the rest of the proxy's headers
		// remain in the stream for the caller.
		return socket;
	}

}
