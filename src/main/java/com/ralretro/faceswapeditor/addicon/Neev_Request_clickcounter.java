/*
 * Sends one GET request off the main thread, with the clicked app, the source app and a type as
 * query parameters, and ignores the reply.
 */
package com.ralretro.faceswapeditor.addicon;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the promotion server that the app "clicked" was tapped in the app "from".
 */
public class Neev_Request_clickcounter extends AsyncTask<Void, Void, Void> {

	String clicked, from, type;

	public Neev_Request_clickcounter(String clicked, String from, String type) {
		this.clicked = clicked;
		this.from = from;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Each value is URL-encoded so spaces or & can't break the query; a null value throws
			// here and is only logged.
			HttpURLConnection connection = (HttpURLConnection) new URL(Neev_ConstantsBanner.CLICK_URL + "?clicked=" + URLEncoder.encode(clicked, "UTF-8")
					+ "&from=" + URLEncoder.encode(from, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8")).openConnection();
			// Reading the response code makes the request actually go out; the body is never read.
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			// Failures are only logged; nothing retries, and the caller is never told.
			Log.e("Neev_Request_clickcounter", "click not reported", e);
		}
		return null;
	}
}
