package com.midefen.http;

import com.midefen.http.model.PageList;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the device platform. Each call posts "method" and its parameters as a form to the
 * platform router and fills the given PageList from the JSON answer. The platform's address is
 * the "hcn.server" setting when set. Blocking: call it off the main thread.
 */
public class HttpApi {

	private static final String DEFAULT_SERVER = "http://ecard.api.healthapp.example";
	private static final String ROUTER = "/router/rest";
	private static HttpApi instance;

	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	static String serverUrl() {
		return System.getProperty("hcn.server", DEFAULT_SERVER);
	}

	/** Calls method with params; the answer is put into pager, which is returned. */
	public Object returnJson(PageList<?> pager, String method, DallavanNameValuePair... params) {
		if (pager == null) {
			pager = new PageList<Object>();
		}
		try {
			StringBuilder form = new StringBuilder("method=").append(URLEncoder.encode(method, "UTF-8"));
			for (DallavanNameValuePair p : params) {
				form.append('&').append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + ROUTER).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				pager.statue = 0;
				return pager;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
			pager.statue = 1;
			Object data = answer.isNull("data") ? null : answer.opt("data");
			if (data != null) {
				pager.contentJson = data.toString();
			} else {
				pager.errorJson = answer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			pager.statue = 0;
		}
		return pager;
	}

	/** A call without parameters. */
	public Object returnJson2(PageList<?> pager, String method) {
		return returnJson(pager, method);
	}
}
