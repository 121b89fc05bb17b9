package com.ralretro.faceswapeditor;

public class Neev_ViewCompat {

	/**
	 * Posts the runnable on the view, so it runs on the UI thread after the current frame.
	 */
	public static void postOnAnimation(Neev_HorizontalListView view,
			Runnable runnable) {
		view.post(runnable);
	}

}
