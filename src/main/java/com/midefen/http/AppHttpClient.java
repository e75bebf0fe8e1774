package com.midefen.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device platform's HTTP transport: a form POST answered with text.
 */
public class AppHttpClient {

	/**
	 * Used for both connect and read: 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	/** The answer's body, or null when the server did not answer with 200. */
	public String post(String url, String form) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Any code but 200, other 2xx included, gives null without reading a body.
		if (conn.getResponseCode() != 200) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until end of stream.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		// Always decoded as UTF-8, whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
