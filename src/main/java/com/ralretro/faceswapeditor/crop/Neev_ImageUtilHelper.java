/*
 * Starts the camera or the gallery picker for a result through the given context, which has to be
 * an Activity. It also decodes a picked image from its content Uri in two passes, like
 * Neev_ImageUtil. The caller keeps the File that getCaptureImage returns so it can read the photo
 * when the result comes back.
 */
package com.ralretro.faceswapeditor.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class Neev_ImageUtilHelper {

	/**
	 * Makes a new .jpg file for the photo and starts the camera to write into it. Returns the
	 * file, or null when it could not be made.
	 */
	public static File getCaptureImage(Context context, int requestCode) {
		try {
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			File photo = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
			// The file is created before the camera starts; if creating it throws, the catch
			// returns null and no camera is started.
			photo.createNewFile();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			((Activity) context).startActivityForResult(intent, requestCode);
			return photo;
		} catch (Exception e) {
			Log.e("Neev_ImageUtilHelper", "Can't create file to take picture", e);
			return null;
		}
	}

	public static void galleryIntent(Context context, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Decodes the picked picture, sampled down like Neev_ImageUtil's; null when it can't be read.
	 */
	public static Bitmap getBitmap(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The bounds pass has consumed the stream, so the Uri is opened again for the real
			// decode.
			in.close();
			in = context.getContentResolver().openInputStream(uri);
			// Reuses Neev_ImageUtil.sampled, so both decoders keep each side within the same
			// MAX_SIDE.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, Neev_ImageUtil.sampled(options));
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("Neev_ImageUtilHelper", "Can't read " + uri, e);
			return null;
		}
	}
}
