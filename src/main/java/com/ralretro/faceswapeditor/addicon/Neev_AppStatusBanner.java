/*
 * Answers whether the device has a connected network, through a lazily made singleton that keeps
 * no state.
 */
package com.ralretro.faceswapeditor.addicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Neev_AppStatusBanner {

	private static Neev_AppStatusBanner instance;

	/**
	 * The context is not used; the first call makes the only instance.
	 */
	public static Neev_AppStatusBanner getInstance(Context context) {
		if (instance == null)
			instance = new Neev_AppStatusBanner();
		return instance;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
