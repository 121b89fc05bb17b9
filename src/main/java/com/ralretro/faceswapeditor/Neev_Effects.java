/*
 * Two standalone bitmap helpers that each return a new bitmap and leave the input untouched: a
 * desaturated copy and a left-right mirror.
 */
package com.ralretro.faceswapeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Neev_Effects {

	/**
	 * A grey RGB_565 copy, the only format FaceDetector reads.
	 */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 maps each pixel to its luminance on R, G and B alike. Drawing onto the
		// RGB_565 target also drops alpha.
		colorMatrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/**
	 * The picture mirrored left to right.
	 */
	public static Bitmap getMirrorImageY(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Swaps column x with column width-1-x in each row, up to the middle. With an odd width
		// such as 5, x runs over 0 and 1, and column 2 stays in place.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width / 2; x++) {
				int pixel = pixels[y * width + x];
				pixels[y * width + x] = pixels[y * width + width - 1 - x];
				pixels[y * width + width - 1 - x] = pixel;
			}
		// The result is always ARGB_8888, whatever the input's config was.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
