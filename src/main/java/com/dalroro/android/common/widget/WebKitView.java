/*
 * A WebView subclass that configures itself in every constructor: white background, focus, overlay
 * scrollbars, zoom, JavaScript, DOM and database storage, geolocation, and a user agent suffix. It
 * also installs its own clients. Link navigations load inside the view. JavaScript alert, confirm
 * and prompt calls, and geolocation requests, are routed to Dialog.showSelectDialog. The
 * listener's confirm or cancel then settles the pending result.
 */
package com.dalroro.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebKitView extends WebView {

	/**
	 * Settings handle, assigned only when the view is not in edit mode, so it stays null in layout
	 * previews.
	 */
	private WebSettings webSet;

	/**
	 * Kept so the dialogs opened from the chrome client callbacks use the same context.
	 */
	Context context;

	public static final String ALIDAOWEBVIEWFLAG = "Dalroro/WebView(Version 2.0)";

	public WebKitView(Context context) {
		super(context);
		this.context = context;
		webSetting();
	}

	public WebKitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		webSetting();
	}

	public WebKitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		webSetting();
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	/**
	 * Edit-mode previews skip only the settings block; both clients are installed either way.
	 */
	private void webSetting() {
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		this.requestFocus();
		this.requestFocusFromTouch();
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (!this.isInEditMode()) {
			this.webSet = this.getSettings();
			this.webSet.setSupportZoom(true);
			this.webSet.setBuiltInZoomControls(true);
			this.webSet.setBlockNetworkImage(false);
			// The setDisplayZoomControls call is only available from Honeycomb on; it hides the
			// on-screen buttons while pinch zoom from the settings above stays on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webSet.setDisplayZoomControls(false);
			}
			// Append the app marker to the user agent only once
			String ua = this.webSet.getUserAgentString();
			if (!ua.endsWith(ALIDAOWEBVIEWFLAG)) {
				ua += " " + ALIDAOWEBVIEWFLAG;
				this.webSet.setUserAgentString(ua);
			}
			this.webSet.setJavaScriptEnabled(true);
			// The app-private "database" directory is created if needed; its path is reused as the
			// geolocation database location.
			String appCacheDir = this.context.getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			this.webSet.setDatabaseEnabled(true);
			this.webSet.setDomStorageEnabled(true);
			this.webSet.setGeolocationEnabled(true);
			this.webSet.setGeolocationDatabasePath(appCacheDir);
		}

		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each navigation in this view.
				view.loadUrl(url);
				return true;
			}
		});

		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				Dialog.showSelectDialog(context, origin
						+ " would like to use your current location",
						new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								// The third argument false means the choice is not retained, so
								// the origin is asked again next time.
								callback.invoke(origin, true, false);
							}

							@Override
							public void cancel() {
								callback.invoke(origin, false, false);
							}
						});
			}

			@Override
			public boolean onJsAlert(WebView view, String url,
					final String message, final JsResult result) {
				// Returning true tells WebView the dialog is handled here; the page waits until
				// the listener confirms or cancels the result.
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								result.confirm();
							}

							@Override
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					final String message, final JsResult result) {
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								result.confirm();
							}

							@Override
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					final String message, final String defaultValue,
					final JsPromptResult result) {
				Dialog.showSelectDialog(context, message,
						new Dialog.DialogClickListener() {
							@Override
							public void confirm() {
								// Confirming always answers the prompt with its defaultValue; no
								// other text is passed back.
								result.confirm(defaultValue);
							}

							@Override
							public void cancel() {
								result.cancel();
							}
						});
				return true;
			}
		});
	}
}
