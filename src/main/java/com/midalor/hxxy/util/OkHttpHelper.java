/*
 * One shared OkHttp client serves GET and form POST requests. Both build a Request and pass it to
 * enqueue, which adapts the caller's OkHttpCallback to OkHttp's Callback. The body is read into a
 * String on OkHttp's worker thread, so the UI-thread callback never touches the network stream.
 */
package com.midalor.hxxy.util;

import android.app.Activity;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Asynchronous HTTP on OkHttp. Callbacks run on the UI thread of the callback's activity: an HTTP
 * answer of any status goes to onResponse with the body as a String, a failed call to onFailure.
 */
public class OkHttpHelper {
	/**
	 * Created lazily under the class lock in getInstance, so every caller reuses the same client.
	 */
	private static OkHttpHelper sInstance;
	private OkHttpClient mClient = new OkHttpClient();

	public static synchronized OkHttpHelper getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpHelper();
		}
		return sInstance;
	}

	public void get(String url, OkHttpCallback callback) {
		enqueue(new Request.Builder().url(url).build(), callback);
	}

	// 参数以表单提交
	public void post(String url, Map<String, Object> params, OkHttpCallback callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Values are sent as String.valueOf text, so a null value is posted as "null"; a null
			// params map throws here.
			form.add(param.getKey(), String.valueOf(param.getValue()));
		}
		enqueue(new Request.Builder().url(url).post(form.build()).build(), callback);
	}

	private void enqueue(final Request request, final OkHttpCallback callback) {
		mClient.newCall(request).enqueue(new Callback() {

			public void onFailure(final Request failed, final IOException e) {
				callback.mActivity.runOnUiThread(new Runnable() {

					public void run() {
						callback.onFailure(failed, e);
					}
				});
			}

			public void onResponse(final Response response) {
				final String body;
				try {
					// Reading the body can still fail after the headers arrive; that case goes to
					// onFailure with the original request, like a network error.
					body = response.body().string();
				} catch (IOException e) {
					onFailure(request, e);
					return;
				}
				callback.mActivity.runOnUiThread(new Runnable() {

					public void run() {
						callback.onResponse(response, body);
					}
				});
			}
		});
	}

	public abstract static class OkHttpCallback {
		private Activity mActivity;

		public OkHttpCallback(Activity activity) {
			mActivity = activity;
		}

		public abstract void onResponse(Response response, Object result);

		public abstract void onFailure(Request request, Exception e);
	}
}
