/*
 * Decodes image files in two passes. The first reads only the bounds; sampled then picks the
 * power-of-two inSampleSize for the real decode.
 */
package com.ralretro.faceswapeditor.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Neev_ImageUtil {

	// neither side of a decoded picture passes this, so a camera photo fits in memory
	static final int MAX_SIDE = 1024;

	private static Neev_ImageUtil instant;

	public static Neev_ImageUtil getInstant() {
		if (instant == null)
			instant = new Neev_ImageUtil();
		return instant;
	}

	public Bitmap getCompressedBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this returns no bitmap and only fills the bounds. For a
		// file that can't be decoded, sample stays 1 and the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		return BitmapFactory.decodeFile(path, sampled(options));
	}

	/**
	 * Takes options that hold the picture's bounds and sets the power of two that brings both
	 * sides within MAX_SIDE, e.g. 3000x2000 gives 4 (750x500).
	 */
	static BitmapFactory.Options sampled(BitmapFactory.Options options) {
		int sample = 1;
		// Integer division, e.g. a 2100 px side: 2100 > 1024 gives 2, then 1050 > 1024 gives 4,
		// leaving 525.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return options;
	}
}
