package com.ralretro.faceswapeditor;

public class Neev_ViewCompat {

	/**
	 * Empty body: the runnable is never posted or run.
	 */
	public static void postOnAnimation(Neev_HorizontalListView view,
			Runnable runnable) {
	}

}
