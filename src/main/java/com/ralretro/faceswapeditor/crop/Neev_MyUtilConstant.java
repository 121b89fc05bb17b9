/*
 * One static field that holds the current picture in memory between screens; each screen
 * overwrites it with its output.
 */
package com.ralretro.faceswapeditor.crop;

import android.graphics.Bitmap;

public class Neev_MyUtilConstant {

	/**
	 * The picture handed from screen to screen: chooser to crop, crop to editor.
	 */
	public static Bitmap bitmap;
}
