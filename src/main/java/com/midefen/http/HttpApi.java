package com.midefen.http;

import com.midefen.http.model.PageList;

import org.json.JSONObject;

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

	private final AppHttpClient client;

	public HttpApi() {
		this(new AppHttpClient());
	}

	public HttpApi(AppHttpClient client) {
		this.client = client;
	}

	/**
	 * Created on first use and shared; synchronized so only one is made.
	 */
	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	static String serverUrl() {
		// A JVM system property, read on every call, so a change applies from the next call.
		return System.getProperty("hcn.server", DEFAULT_SERVER);
	}

	/** Calls method with params; the answer is put into pager, which is returned. */
	public Object returnJson(PageList<?> pager, String method, DallavanNameValuePair... params) {
		if (pager == null) {
			// A null pager is replaced by a new one, and that one is returned.
			pager = new PageList<Object>();
		}
		try {
			StringBuilder form = new StringBuilder("method=").append(URLEncoder.encode(method, "UTF-8"));
			for (DallavanNameValuePair p : params) {
				form.append('&').append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			String body = client.post(serverUrl() + ROUTER, form.toString());
			if (body == null) {
				// A non-200 answer sets statue 0 and leaves both JSON fields as they were.
				pager.statue = 0;
				return pager;
			}
			JSONObject answer = new JSONObject(body);
			pager.statue = 1;
			// A JSON null "data" counts as absent, so errorJson gets the whole answer.
			Object data = answer.isNull("data") ? null : answer.opt("data");
			if (data != null) {
				pager.contentJson = data.toString();
			} else {
				pager.errorJson = answer.toString();
			}
		} catch (Exception e) {
			// Any failure, including an answer that is not JSON, gives statue 0.
			e.printStackTrace();
			pager.statue = 0;
		}
		return pager;
	}

	/** A call without parameters. */
	public Object returnJson2(PageList<?> pager, String method) {
		// Same as returnJson with no parameters.
		return returnJson(pager, method);
	}
}
