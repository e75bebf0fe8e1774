/*
 * Sends form-encoded POSTs on a shared cached thread pool and reports back on the main looper. The
 * listener gets dataStartLoad on the calling thread; the worker then writes the form, reads the
 * status and body, and posts dataLoadDone, which subclasses can override to shape the result.
 * requestNeedLogin belongs to the listener contract, but nothing in this class calls it.
 */
package com.dalroro.android.common.netv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalroro.android.common.utils.LogCat;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base HTTP client: posts form parameters on a background thread and hands the HTTP status and the
 * JSON body to dataLoadDone on the main thread. Transport failures arrive as "-100" (timeout) or
 * "-400" (no connection).
 */
public class ALDBaseHttpClient {

	public interface DataLoadStateListener {
		boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath loadingPath);

		void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath loadingPath, String responeCode, ALDResult result);

		void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath loadingPath, String responeCode);
	}

	/**
	 * Shared by every client; a cached pool starts a new thread when none is idle, so concurrent
	 * requests do not wait in a queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final int TIMEOUT = 15000;

	protected Context mContext;
	protected DataLoadStateListener listener;
	protected boolean mIsDebug = true;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ALDBaseHttpClient(Context context, DataLoadStateListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	public DataLoadStateListener getListener() {
		return listener;
	}

	/**
	 * Posts the params form-encoded to url. isNeedLogin is kept for the callers' signature; the
	 * server answers a missing login with its own code.
	 */
	public void httpPostWithParams(final Map<String, String> params, final String url,
			final HttpRequestPath requestPath, boolean isNeedLogin) {
		if (listener != null) {
			// The return value of dataStartLoad is ignored, and the request goes ahead either way.
			listener.dataStartLoad(this, requestPath);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String status;
				JSONObject body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// 15 seconds each for connect and read; when either runs out a
					// SocketTimeoutException is thrown, which is reported as -100 below.
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					StringBuilder form = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							if (form.length() > 0) {
								form.append('&');
							}
							// Keys and values are URL-encoded as UTF-8 and joined with &, in the
							// map's iteration order, e.g. {a=1, b=null} gives a=1&b=.
							form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
						}
					}
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// getResponseCode blocks until the server replies with a status line.
					int code = conn.getResponseCode();
					status = String.valueOf(code);
					// Statuses of 400 and above are read from the error stream, which can be null;
					// an error without a body leaves body null.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						// Copies until read returns -1 at the end of the stream.
						for (int n; (n = in.read(buf)) > 0;) {
							bytes.write(buf, 0, n);
						}
						in.close();
						String text = bytes.toString("UTF-8");
						// Only text that starts with { after trimming is parsed; arrays, HTML or
						// empty bodies reach dataLoadDone as null with the real HTTP status, while
						// malformed JSON throws and is reported as -400.
						if (text.trim().startsWith("{")) {
							body = new JSONObject(text);
						}
					}
				} catch (SocketTimeoutException e) {
					// A timeout replaces any status already read.
					status = "-100";
				} catch (Exception e) {
					LogCat.e("ALDBaseHttpClient", "request failed " + url, e);
					// Any other failure, such as a bad URL, a lost connection or unparsable JSON,
					// reports -400 with no body.
					status = "-400";
				}
				final String fStatus = status;
				final JSONObject fBody = body;
				// The results are copied into finals and delivered on the main thread, so
				// dataLoadDone and the listener run on the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dataLoadDone(requestPath, fStatus, fBody);
					}
				});
			}
		});
	}

	/**
	 * Default handling: the body goes to the listener as the result object, with the HTTP status
	 * as the code.
	 */
	public void dataLoadDone(HttpRequestPath requestPath, String responseStatusCode, JSONObject responseObject) {
		// With no listener the result is dropped.
		if (listener == null) {
			return;
		}
		ALDResult result = new ALDResult();
		result.setCode(responseStatusCode);
		result.setObj(responseObject);
		listener.dataLoadDone(this, requestPath, responseStatusCode, result);
	}
}
