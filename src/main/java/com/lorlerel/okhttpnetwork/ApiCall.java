/*
 * Two HTTP helpers over OkHttp: GET runs a blocking call on the calling thread, while PUT is an
 * AsyncTask that sends form fields off the main thread.
 */
package com.lorlerel.okhttpnetwork;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;

public class ApiCall {

	// Returns the response's body; throws when the server can't be reached.
	public static String GET(OkHttpClient client, String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		// execute blocks, so GET must not run on the main thread; the body is returned for any
		// status code, including error statuses.
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	// Sends PutObject.pairs as a form by HTTP PUT to PutObject.url; returns the body, or "Error".
	public static class PUT extends AsyncTask<PutObject, Void, String> {

		@Override
		protected String doInBackground(PutObject... params) {
			FormBody.Builder form = new FormBody.Builder();
			for (NameValuePair pair : PutObject.pairs)
				form.add(pair.getName(), pair.getValue());
			Request request = new Request.Builder().url(PutObject.url).put(form.build()).build();
			try {
				Response response = new OkHttpClient().newCall(request).execute();
				String body = response.body().string();
				// A non-success status gives "Error" even when the server sent a body.
				return response.isSuccessful() ? body : "Error";
			} catch (SocketTimeoutException e) {
				return "SocketTimeoutException";
			} catch (IOException e) {
				return "Error";
			}
		}
	}
}
