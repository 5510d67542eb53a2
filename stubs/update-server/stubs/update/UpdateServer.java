/*
 * Serves one fixed JSON body, made when the server is built, on a loopback port picked by the
 * system, whatever the request asks.
 */
package stubs.update;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's update server, which can't be had here. It answers
 * /happystudypark/getVersionCode.html with the JSON for the version it was started with (value,
 * versionName, channel). No address in the app changes: runs and tests point the JVM's
 * http.proxyHost and http.proxyPort at it (see {@link #proxyTo()}).
 */
public class UpdateServer {

	final HttpServer server;

	public UpdateServer(int versionCode, String versionName, String channel) throws IOException, JSONException {
		final byte[] body = new JSONObject().put("value", versionCode).put("versionName", versionName)
				.put("channel", channel).toString().getBytes(StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/happystudypark/getVersionCode.html", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Sends this JVM's plain HTTP requests through this server. */
	public UpdateServer proxyTo() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
