/*
 * Fetches the list once per instance and then reads either field from that cached JSON array, so
 * calling both getters on one instance makes a single request. It blocks on the network, so
 * Android requires it to run off the main thread.
 */
package com.ralretro.faceswapeditor.addicon;

import android.util.Log;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Reads the promotion server's list for PACKAGE_NAME: a JSON array of objects, each with the
 * app's "package" and "name".
 */
public class Neev_URLsearchBanner {

	public String[] get_app_packagename_listbanner_icon() {
		return getList("package");
	}

	public String[] get_app_name_listbanner() {
		return getList("name");
	}

	/**
	 * The list as the server answered the first call, so that both fields come from one answer.
	 */
	JSONArray apps;

	/**
	 * The field of every listed app, in the list's order; null when the server can't be reached
	 * or its answer can't be read.
	 */
	String[] getList(String field) {
		try {
			if (apps == null) {
				InputStream in = new URL(Neev_ConstantsBanner.LIST_URL + URLEncoder.encode(Neev_ConstantsBanner.PACKAGE_NAME, "UTF-8")).openStream();
				// The \A delimiter makes next() return the whole stream as one token. An empty
				// reply throws NoSuchElementException, which the catch turns into null.
				apps = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
			}
			String[] values = new String[apps.length()];
			for (int i = 0; i < values.length; i++)
				values[i] = apps.getJSONObject(i).getString(field);
			return values;
		} catch (Exception e) {
			Log.e("Neev_URLsearchBanner", "promoted apps not read", e);
			// If the fetch itself failed, apps is still null, so the next call asks the server
			// again.
			return null;
		}
	}
}
