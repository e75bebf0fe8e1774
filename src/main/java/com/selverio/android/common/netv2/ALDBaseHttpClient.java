/*
 * Sends Volley GET and POST requests for JSON and reports their start and end to a
 * DataLoadStateListener. Both request methods call requestStarted first, then queue the request on
 * one RequestQueue that every instance shares. Completion comes back through dataLoadDone, which
 * wraps the status code and JSON body in an ALDResult. GET requests go through
 * AijkJsonObjectReuqest with this client as its listener, while POST requests use a
 * JsonObjectRequest with inline callbacks. Only the most recently queued request is remembered, so
 * stopRequest can cancel that one alone.
 */
package com.selverio.android.common.netv2;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HttpClient基类
 */
public class ALDBaseHttpClient implements AijkJsonObjectReuqest.RequestListener {

	protected static final String TAG = "ALDBaseHttpClient";
	protected static final String paramsError = "传入参数错误";

	/**
	 * Static, so one queue serves every client instance; it is built from whatever Context reaches
	 * getRequestQueue first.
	 */
	private static RequestQueue mRequestQueue;
	protected Context mContext;
	/**
	 * Static, so setDebug switches logging for every instance at once.
	 */
	protected static boolean mIsDebug = false;
	protected DataLoadStateListener listener;
	/**
	 * Holds only the latest request passed to executeRequest; earlier requests can no longer be
	 * reached for cancellation.
	 */
	private Request<?> currRequest;

	public ALDBaseHttpClient(Context ctx, DataLoadStateListener listener) {
		mContext = ctx;
		this.listener = listener;
	}

	public void setDataLoadStateListener(DataLoadStateListener listener) {
		this.listener = listener;
	}

	public DataLoadStateListener getDataLoadStateListener () {
		return this.listener;
	}

	public static void setDebug(boolean isDebug) {
		mIsDebug = isDebug;
	}

	/**
	 * Logs nothing unless debug is on; a non-null throwable is logged at error level with its
	 * stack trace, otherwise the message is logged at info level.
	 */
	protected static void print(String msg, Throwable tr) {
		if (mIsDebug) {
			if (tr == null) {
				Log.i(TAG, msg);
			} else {
				Log.e(TAG, msg, tr);
			}
		}
	}

	/**
	 * The context matters only on the first call, which builds the queue; later calls return that
	 * same queue whatever context they pass.
	 */
	public RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
			mRequestQueue.start();
		}
		return mRequestQueue;
	}
	/**
	 * The headers are put into the map that getHeaders returns. If AuthFailureError is thrown, or
	 * the map can't be written (Volley's default empty map, as JsonObjectRequest returns), it is
	 * swallowed and the request goes out without these headers.
	 */
	public void addDefaultHeader(Request<?> req) {
		try {
			Map<String, String> headers = req.getHeaders();
			headers.put("x-provider-name",	"DALRORO");
			headers.put("x_platform",		"android");
		} catch (AuthFailureError | UnsupportedOperationException e) {
		}
	}
	/**
	 * Records req as the current request before queuing it, so stopRequest can find it.
	 */
	public void executeRequest(Request<?> req, boolean shouldCache) {
		req.setShouldCache(shouldCache);
		currRequest = req;
		getRequestQueue(mContext).add(req);
	}
	public void httpGetWithParams(HashMap<String, String> param, String url, HttpRequestPath path) {
		httpGetWithParams(param, url, path, true); // 默认进行缓存
	}

	public void httpGetWithParams(HashMap<String, String> param, String url, HttpRequestPath path, boolean shouldCache) {
		// Passing this as the listener routes the response back into dataLoadDone below.
		AijkJsonObjectReuqest request = new AijkJsonObjectReuqest(Request.Method.GET, url, param, path, this);
		// The listener is told before the request is queued, so dataStartLoad always precedes
		// dataLoadDone for this request.
		requestStarted(path);
		executeRequest(request, shouldCache);
	}

	public void httpPostWithParams(JSONObject param, String url, HttpRequestPath path) {
		httpPostWithParams(param, url, path, false); // 默认不进行缓存
	}
	public void httpPostWithParams(JSONObject param, String url, final HttpRequestPath requestPath, boolean shouldCache) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Any successful response is reported as code "200", and the body becomes the
				// result object.
				dataLoadDone(requestPath, "200", response);
				LogCat.w(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogCat.w(error.getMessage());
				// Every Volley failure, whatever its HTTP status, is collapsed to code "-400" with
				// a null object.
				dataLoadDone(requestPath, "-400", null);
			}
		});
		// A 5000 ms timeout, 0 retries and a backoff multiplier of 1 give a single attempt that
		// fails after about 5 s without a response.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
		requestStarted(requestPath);
		executeRequest(request, shouldCache);
	}

	/**
	 * Cancels the last queued request only if it is still live, then forgets it, so a second call
	 * does nothing.
	 */
	public void stopRequest() {
		if(currRequest != null && !currRequest.isCanceled()) {
			currRequest.cancel();
		}
		currRequest = null;
	}

	/**
	 * Answers false for any url.
	 */
	public static boolean hasCachedData(String url) {
		return false;
	}

	public static String MD5(String input) {
		return Md5Utils.md5ToHex(input);
	}

	/*-------------------- Data Load State Listener --------------------*/
	/**
	 * Data Load State Listener.
	 */
	public interface DataLoadStateListener {
		/**
		 * dataStartLoad
		 * Called right before the request is queued.
		 */
		public boolean dataStartLoad(ALDBaseHttpClient sender, HttpRequestPath path);
		/**
		 * dataLoadDone.
		 */
		public void dataLoadDone(ALDBaseHttpClient sender, HttpRequestPath path, String reqCode, ALDResult result);

		void requestNeedLogin(ALDBaseHttpClient sender, HttpRequestPath path, String msg);
	}

	public void requestStarted (HttpRequestPath path) {
		if (listener != null) {
			// The boolean that dataStartLoad returns is ignored here.
			listener.dataStartLoad(this, path);
		}
	}
	@Override
	public void dataLoadDone(HttpRequestPath path, String code, JSONObject obj) {
		if (listener != null) {
			// Only code and obj are filled in, and success and the paging fields keep their
			// defaults. Without a listener no result is built at all.
			ALDResult result = new ALDResult();
			result.setCode(code);
			result.setObj(obj);
			listener.dataLoadDone(this, path, code, result);
		}
	}
}

// vim: tabstop=4 noexpandtab shiftwidth=4 softtabstop=4
