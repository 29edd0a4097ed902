/*
 * Sends a request to the server named in the manifest meta-data plus the api path. An optional
 * dialog is shown first. The blocking request runs on a shared thread pool. Its outcome is then
 * posted to the main looper, where the dialog is dismissed and at most one of the two callbacks
 * runs. request encodes the params as a form, in the query for GET or in the body for POST, and
 * treats any status but 200 as a failure.
 */
package com.xz.btc.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xz.btc.AppContext;
import com.xz.ui.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the shop's API: the request runs off the main thread, the callbacks run on it.
 * The server is the manifest's SERVER_URL meta-data.
 */
public class HttpConnection {

	public static final String SERVER_URL_KEY = "SERVER_URL";

	public interface OnSuccessCallback {
		void onSuccess(String api, String responseInfo);
	}

	public interface OnFailCallback {
		void onFail(String api, String error);
	}

	/**
	 * A cached pool makes a new thread when none is idle and reuses idle ones, so many requests at
	 * once run in parallel.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called execute.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static String getServerUrl(Context context) {
		return AppContext.getAppMetaData(context, SERVER_URL_KEY);
	}

	public static void execute(Context context, String api, String method, OnSuccessCallback onSuccess,
			OnFailCallback onFail, Map<String, String> params) {
		// The same request with no dialog.
		execute(context, api, method, onSuccess, onFail, params, null);
	}

	public static void execute(Context context, final String api, final String method,
			final OnSuccessCallback onSuccess, final OnFailCallback onFail, final Map<String, String> params,
			final MyProgressDialog dialog) {
		// Plain concatenation with no separator added, so the api must bring its own leading slash
		// if the base does not end in one.
		final String url = getServerUrl(context) + api;
		if (dialog != null) {
			// show runs on the calling thread, so execute must be called from the main thread when
			// a dialog is given.
			dialog.show();
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					body = request(url, method, params);
				} catch (Exception e) {
					// Any exception, including the status IOException thrown by request, reaches
					// onFail only as its toString text.
					error = e.toString();
				}
				final String result = body;
				final String failure = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// The isShowing check skips a dialog that was already closed, for example
						// by the user.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// A null failure means success; result is then the body text, which may be
						// empty.
						if (failure == null) {
							if (onSuccess != null) onSuccess.onSuccess(api, result);
						} else if (onFail != null) {
							onFail.onFail(api, failure);
						}
					}
				});
			}
		});
	}

	private static String request(String url, String method, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Puts a separator between pairs only, never before the first.
				if (form.length() > 0) form.append('&');
				// Keys and values are URL-encoded and a null value is sent as empty. For example,
				// {a: "x y", b: null} gives "a=x+y&b=".
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		// Any method other than POST, in any case and including null, is sent as GET.
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && form.length() > 0) {
			// Appends with ? or with & if the url already has a query.
			url = url + (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Fails after 15 s while connecting or after 30 s without data while reading.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(post ? "POST" : "GET");
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is written and closed before getResponseCode, which is what sends the
			// request.
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		try {
			int code = conn.getResponseCode();
			// Only 200 counts as success; a 204 or a redirect that is not followed also fails.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// The finally disconnects even when the status check or the read throws.
			conn.disconnect();
		}
	}
}
