package standin;

import com.qihoo.common.utils.crypto.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the update server that UpdateManager's check URL names, which can't be had. It
 * answers /simulator/check for the APK file it is given, offering it when the vercode asked is
 * below its own version code, and serves that file, from the byte a Range header asks for. It
 * speaks HTTPS with the build's certificate for apk.example (target/test-classes/standin.p12),
 * listens on loopback and points the JVM's HTTPS proxy setting at a tunnel to itself, and has
 * the JVM trust that certificate, so the app's own URLs reach it unchanged.
 */
public class UpdateServer {
	private static final Pattern VERCODE = Pattern.compile("[?&]vercode=(\\d+)");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	private static final char[] PASSWORD = "standin".toCharArray();
	private final SSLSocketFactory systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
	private final HttpsServer server;
	private final ServerSocket tunnel;
	/** The next APK transfer breaks off after this many bytes; -1 sends it whole. */
	public volatile int breakAfter = -1;

	public UpdateServer(File apk, int versionCode, String versionName, String updateInfo,
			boolean force) throws IOException, GeneralSecurityException {
		byte[] data = Files.readAllBytes(apk.toPath());
		String apkPath = "/simulator/" + apk.getName();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = UpdateServer.class.getResourceAsStream("/standin.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/simulator/check", exchange -> {
			Matcher asked = VERCODE.matcher(exchange.getRequestURI().toString());
			boolean newer = asked.find() && versionCode > Integer.parseInt(asked.group(1));
			String host = exchange.getRequestHeaders().getFirst("Host");
			String info = String.format("{\"downloadUrl\":%s,\"versionCode\":\"%d\",\"versionName\":%s,"
					+ "\"updateInfo\":%s,\"apkSize\":\"%d\",\"apkMd5\":\"%s\"}",
					JSONObject.quote("https://" + host + apkPath), versionCode,
					JSONObject.quote(versionName), JSONObject.quote(updateInfo), data.length,
					Md5Util.getFileMd5(apk));
			byte[] body = String.format("{\"has_new_version\":\"%d\",\"is_force\":\"%d\",\"info\":%s}",
					newer ? 1 : 0, force ? 1 : 0, info).getBytes(StandardCharsets.UTF_8);
			send(exchange, 200, body, body.length);
		});
		server.createContext(apkPath, exchange -> {
			Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
			boolean partial = range.find();
			byte[] body = Arrays.copyOfRange(data, partial ? Integer.parseInt(range.group(1)) : 0, data.length);
			int length = breakAfter < 0 ? body.length : breakAfter;
			breakAfter = -1;
			send(exchange, partial ? 206 : 200, body, length);
		});
		server.start();

		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = tunnel.accept();
					new Thread(() -> relay(client)).start();
				}
			} catch (IOException closed) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	/**
	 * Sends the status with the body's length, then the first length bytes; fewer than the body
	 * make the server drop the connection.
	 */
	private static void send(HttpExchange exchange, int status, byte[] body, int length) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body, 0, length);
		}
	}

	/**
	 * The proxy's part: reads the client's CONNECT request, answers it and then relays the bytes
	 * both ways between the client and the HTTPS server until either side closes.
	 */
	private void relay(Socket client) {
		try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = from.getInputStream();
			for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) != -1; ) {
				last = last << 8 | b;
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> {
				try {
					in.transferTo(to.getOutputStream());
				} catch (IOException closed) {
				}
			}).start();
			to.getInputStream().transferTo(from.getOutputStream());
		} catch (IOException closed) {
		}
	}

	public void stop() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
		tunnel.close();
		server.stop(0);
	}
}
