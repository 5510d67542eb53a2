/*
 * Fetches a URL with a plain GET over HttpURLConnection, reads the whole body and parses it as a
 * JSON object. Every failure becomes null, so callers must treat null as "no answer".
 */
package cn.com.jalrenia.happystudypark.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP access to the update server.
 */
public class FindYouHttpPost {

	/**
	 * Requests url and returns the body as a JSONObject, or null when the request or the parse
	 * fails.
	 */
	public static JSONObject get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A host that does not connect or reply within 5 s raises an exception, which ends in
			// null instead of blocking.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8. Text that is not a JSON object makes the constructor
			// throw, and the catch turns that into null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, the early returns included, so the connection is always
				// disconnected.
				conn.disconnect();
			}
		}
	}
}
