/*
 * Drives the picture chooser to the crop screen and the crop screen on to the editor under
 * Robolectric, with the picture passed between screens in the static Neev_MyUtilConstant.bitmap.
 * The gallery and camera tests click a chooser button and answer the started intent with a
 * generated PNG through receiveResult. They then check the next started activity and the shared
 * bitmap's size and red top-left pixel. The crop test puts a bitmap there itself, drags the crop
 * rectangle with synthetic touches, clicks Crop and reads the result back from the same static
 * field.
 */
package com.ralretro.faceswapeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralretro.faceswapeditor.crop.Neev_MyUtilConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Neev_ImageCropActivityTest {

	/** A picture whose top left pixel is red, the rest blue. */
	static File picture(File file, int width, int height) throws Exception {
		// TYPE_INT_RGB has no alpha, so the PNG decodes opaque and its red pixel equals Color.RED,
		// 0xFFFF0000.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, x + y == 0 ? 0xFF0000 : 0x0000FF);
		ImageIO.write(image, "png", file);
		return file;
	}

	static void assertCropScreenOpens(ShadowActivity chooser, int width, int height) {
		// getNextStartedActivity removes the intent it returns, so this reads the activity started
		// after the result, not the pick or capture intent taken earlier.
		assertEquals(Neev_ImageCropActivity.class.getName(), chooser.getNextStartedActivity().getComponent().getClassName());
		assertEquals(width, Neev_MyUtilConstant.bitmap.getWidth());
		assertEquals(height, Neev_MyUtilConstant.bitmap.getHeight());
		assertEquals(Color.RED, Neev_MyUtilConstant.bitmap.getPixel(0, 0));
	}

	@Test
	public void aGalleryPictureOpensTheCropScreen() throws Exception {
		Neev_ImageChooserTest.offline();
		Activity chooser = Neev_ImageChooserTest.launch();
		chooser.findViewById(R.id.imgGallery).performClick();
		// Robolectric only records the started intent; the test plays the gallery itself by
		// answering it below.
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File file = picture(File.createTempFile("gallery", ".png"), 200, 100);
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertCropScreenOpens(shadowOf(chooser), 200, 100);
	}

	@Test
	public void aCameraPhotoOpensTheCropScreenSampledDown() throws Exception {
		// Android hands a file Uri for the camera to the media scanner, which Robolectric lacks.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Neev_ImageChooserTest.offline();
		Activity chooser = Neev_ImageChooserTest.launch();
		chooser.findViewById(R.id.imgCamera).performClick();
		Intent capture = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes its picture into this file and answers with a null intent, so the
		// picture can reach the app only through this file.
		assertEquals(Uri.fromFile(Neev_ImageChooser.myFile), output);
		picture(Neev_ImageChooser.myFile, 3000, 2000);
		shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, null);
		// The 3000x2000 picture is expected as 750x500, a quarter of each side.
		assertCropScreenOpens(shadowOf(chooser), 750, 500);
	}

	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Event times 0, 10 and 20 keep down, move and up in order as one gesture; the view sees
		// only these three points.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void aCropAfterACornerDragHandsTheEditorTheRectangle() {
		// The picture is 400x200 with one green pixel at (100,50), where the crop built below
		// should start.
		Neev_MyUtilConstant.bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Neev_MyUtilConstant.bitmap.setPixel(100, 50, Color.GREEN);
		Neev_ImageCropActivity crop = Robolectric.buildActivity(Neev_ImageCropActivity.class).setup().get();
		Neev_ImageCropActivity.CropView view = crop.cropView;
		// the screen's 320 px width shows the picture at 0.8
		float right = view.picture.right, bottom = view.picture.bottom;

		// Starting 5 px inside the bottom-right corner, the drag moves in by 80x40 screen px,
		// which is 100x50 picture px at 0.8, leaving the 300x150 crop asserted later.
		drag(view, right - 5, bottom - 5, right - 85, bottom - 45);
		// a move past the picture's edges stops at them
		drag(view, view.crop.centerX(), view.crop.centerY(), view.crop.centerX() + 500, view.crop.centerY() + 500);
		// Clamped there, the crop spans picture x 100-400 and y 50-200, so its top-left is the
		// green pixel at (100,50).
		assertEquals(right, view.crop.right, 0.01);
		assertEquals(bottom, view.crop.bottom, 0.01);

		// the Crop button
		((ViewGroup) view.getParent()).getChildAt(1).performClick();
		// Crop is expected to replace the shared bitmap with the 300x150 cut before the editor
		// starts.
		assertEquals(300, Neev_MyUtilConstant.bitmap.getWidth());
		assertEquals(150, Neev_MyUtilConstant.bitmap.getHeight());
		assertEquals(Color.GREEN, Neev_MyUtilConstant.bitmap.getPixel(0, 0));
		assertEquals(Neev_MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
	}

	/** Scans nothing: the file's own Uri is the scanned one. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * No query, insert, delete or update is served; they give null or 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
