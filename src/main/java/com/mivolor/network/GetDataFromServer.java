/*
 * Runs one HTTP request per call on an AsyncTask and reports the response body through
 * AsyncTaskCompleteListener, tagged with the headerFlag given to the constructor. A call can show
 * a progress dialog on the main thread first. It then reads the whole body on a worker thread.
 * Back on the main thread it dismisses the dialog and calls the listener.
 */
package com.mivolor.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and hands the body, or "" on any failure, to the listener on
 * the main thread.
 */
public class GetDataFromServer {

	Context context;
	/**
	 * Passed back unchanged with every result, so one listener can tell which of several requests
	 * finished.
	 */
	int headerFlag;

	public GetDataFromServer(Context context, int headerFlag) {
		this.context = context;
		this.headerFlag = headerFlag;
	}

	/** A GET while params is null; otherwise params is POSTed as the body. */
	public void getJsonFromServer(final AsyncTaskCompleteListener<String> listener,
			final String url, final String params, final boolean isProgress) {

		new AsyncTask<Void, Void, String>() {

			ProgressDialog progress;

			@Override
			protected void onPreExecute() {
				if (isProgress) {
					progress = ProgressDialog.show(context, null, "Loading...");
				}
			}

			@Override
			protected String doInBackground(Void... args) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (params != null) {
						// Turning on output makes HttpURLConnection send a POST instead of a GET.
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(params.getBytes("UTF-8"));
						out.close();
					}
					// For an error status this throws, so the listener gets "" rather than an
					// error page.
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					// Decoding only after all bytes are collected keeps a multi-byte character
					// intact when it is split across two 4096-byte reads.
					return body.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					// Callers must treat "" as failure; JsonParser throws JSONException on it.
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (progress != null) {
					progress.dismiss();
				}
				listener.onTaskComplete(result, headerFlag);
			}
		}.execute();
	}
}
