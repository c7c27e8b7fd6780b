package standin;

import com.qihoo.common.utils.crypto.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the update server that UpdateManager's check URL names, which can't be had. It
 * answers /simulator/check for the APK file it is given, offering it when the vercode asked is
 * below its own version code, and serves that file. It listens on loopback and points the JVM's
 * proxy setting at itself, so the app's own URLs reach it unchanged.
 */
public class UpdateServer {
	private static final Pattern VERCODE = Pattern.compile("[?&]vercode=(\\d+)");
	private final HttpServer server;

	public UpdateServer(File apk, int versionCode, String versionName, String updateInfo,
			boolean force) throws IOException {
		byte[] data = Files.readAllBytes(apk.toPath());
		String apkPath = "/simulator/" + apk.getName();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/simulator/check", exchange -> {
			Matcher asked = VERCODE.matcher(exchange.getRequestURI().toString());
			boolean newer = asked.find() && versionCode > Integer.parseInt(asked.group(1));
			String host = exchange.getRequestHeaders().getFirst("Host");
			String info = String.format("{\"downloadUrl\":%s,\"versionCode\":\"%d\",\"versionName\":%s,"
					+ "\"updateInfo\":%s,\"apkSize\":\"%d\",\"apkMd5\":\"%s\"}",
					JSONObject.quote("http://" + host + apkPath), versionCode,
					JSONObject.quote(versionName), JSONObject.quote(updateInfo), data.length,
					Md5Util.getFileMd5(apk));
			send(exchange, String.format("{\"has_new_version\":\"%d\",\"is_force\":\"%d\",\"info\":%s}",
					newer ? 1 : 0, force ? 1 : 0, info).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext(apkPath, exchange -> send(exchange, data));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
