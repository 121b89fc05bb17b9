/*
 * Tests the editor screen Neev_MainActivity and its Neev_FaceSwapView under Robolectric, with
 * ShadowFaceDetector answering face detection. Before each test, openEditor clears the fake faces
 * and puts a 640x752 bitmap into the shared Neev_MyUtilConstant.bitmap. It then starts the
 * activity and idles the main looper before reading the view. Tests click the editor's buttons or
 * send touch events, then check the markers, faces, saved file, text and stickers the view and its
 * frame end up with.
 */
package com.ralretro.faceswapeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralretro.faceswapeditor.crop.Neev_MyUtilConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFaceDetector.class)
public class Neev_MainActivityTest {

	Neev_MainActivity editor;
	Neev_FaceSwapView view;

	@Before
	public void openEditor() {
		// An empty table makes the detector report no faces, so default markers are expected: the
		// first left of 32 below is 10% of the 320 px width, the second's 192 is 60%.
		ShadowFaceDetector.faces = new float[0][];
		// the 320x470 screen's view is 320x376: this picture fits it at half size
		Neev_MyUtilConstant.bitmap = Bitmap.createBitmap(640, 752, Bitmap.Config.ARGB_8888);
		editor = Robolectric.buildActivity(Neev_MainActivity.class).setup().get();
		// Idling runs whatever the activity posted to the main looper during setup, so the view is
		// read after that work has run.
		shadowOf(Looper.getMainLooper()).idle();
		view = editor.faceSwapView;
	}

	static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void aPictureGetsTwoMarkersAndSwapPutsEachFaceAtTheOthersMarker() {
		// originalImage is static, so it holds the picture of the last Neev_FaceSwapView given
		// one; the later test reads it after setting images on new views.
		assertEquals(320, Neev_FaceSwapView.originalImage.getWidth());
		assertEquals(376, Neev_FaceSwapView.originalImage.getHeight());
		assertEquals(2, view.markers.size());
		Neev_Marker first = view.markers.get(0), second = view.markers.get(1);
		assertEquals(32, first.getLeft(), 0.01);
		assertEquals(192, second.getLeft(), 0.01);

		// Face 0 is expected at the first marker with an image the second marker's width, and face
		// 1 at the second marker with an image the first marker's height, so each marker's picture
		// lands on the other.
		editor.findViewById(R.id.btnSwap).performClick();
		assertEquals(2, view.faces.size());
		assertEquals(first.getLeft(), view.faces.get(0).left, 0.01);
		assertEquals(first.getTop(), view.faces.get(0).top, 0.01);
		assertEquals(second.getWidth(), view.faces.get(0).getFaceImage().getWidth());
		assertEquals(second.getLeft(), view.faces.get(1).left, 0.01);
		assertEquals(first.getHeight(), view.faces.get(1).getFaceImage().getHeight());
	}

	@Test
	public void aTouchSelectsAFaceADragMovesItTheSeekBarTurnsItAndFlipMirrorsIt() {
		editor.findViewById(R.id.btnSwap).performClick();
		Neev_FaceAdjustment face = view.faces.get(1);
		// The touch point is 10 px in from face 1's top-left so the down lands on it; left is kept
		// to check the 15 px move.
		float x = face.left + 10, y = face.top + 10, left = face.left;

		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 15, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 15, y));
		assertEquals(1, view.getSelectedFace());
		assertEquals(left + 15, face.left, 0.01);

		((SeekBar) editor.findViewById(R.id.seekRotate)).setProgress(90);
		assertEquals(90, face.angle, 0.01);
		assertEquals(0, view.faces.get(0).angle, 0.01);

		// A 2x1 red-then-blue image shows a horizontal mirror as the two pixels trading places.
		Bitmap redLeft = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		redLeft.setPixel(0, 0, Color.RED);
		redLeft.setPixel(1, 0, Color.BLUE);
		face.setFaceImage(redLeft);
		editor.findViewById(R.id.btnFlip).performClick();
		assertEquals(Color.BLUE, face.getFaceImage().getPixel(0, 0));
		assertEquals(Color.RED, face.getFaceImage().getPixel(1, 0));

		// a touch beside every face leaves none selected, and Flip asks for one
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 370));
		editor.findViewById(R.id.btnFlip).performClick();
		assertEquals("Please select face by touching it", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flipBeforeSwapPutsMirroredFacesAtTheMarkers() {
		float left = view.markers.get(1).getLeft();
		// Flip without a prior swap is expected to swap first, so face 1 still lands at the second
		// marker.
		editor.findViewById(R.id.btnFlip).performClick();
		assertTrue(view.isSwapped());
		assertEquals(left, view.faces.get(1).left, 0.01);
	}

	@Test
	public void saveWritesAPictureOfThePicturesSize() {
		Neev_ImageChooserTest.offline();
		Neev_ImageChooserTest.launch();
		editor.findViewById(R.id.btnSwap).performClick();
		editor.findViewById(R.id.btnSave).performClick();

		// Exactly one file is expected in this external storage folder, and the toast names its
		// path.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Face Swap Editor").listFiles();
		assertEquals(1, saved.length);
		assertEquals("Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// With inJustDecodeBounds only the size is read into outWidth and outHeight; no bitmap is
		// returned.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), bounds);
		// The file has the shown picture's 320x376 size, half the 640x752 bitmap given in
		// openEditor.
		assertEquals(320, bounds.outWidth);
		assertEquals(376, bounds.outHeight);
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void setImageCropsAndMarksFacesAsItsCommentsFigure() {
		// two faces: midpoints (300,400) and (700,500), eye distances 50 and 60, in a 1080x1536 view
		ShadowFaceDetector.faces = new float[][] { { 300, 400, 50 }, { 700, 500, 60 } };
		Neev_FaceSwapView two = new Neev_FaceSwapView(editor);
		two.setImage(Bitmap.createBitmap(1240, 1400, Bitmap.Config.ARGB_8888));
		// crop 620x881 (620*1536/1080 cut to whole pixels) from (200,300), scaled by 2
		assertEquals(1240, Neev_FaceSwapView.originalImage.getWidth());
		assertEquals(1762, Neev_FaceSwapView.originalImage.getHeight());
		// Each marker spans one scaled eye distance either side of the scaled midpoint and 1.7
		// above and below: (300,400) less the crop origin (200,300) is (100,100), doubled to
		// (200,200) with eye distance 100, giving 100-300 by 30-370.
		assertMarker(two.markers.get(0), 100, 30, 300, 370);
		// Likewise (700,500) becomes (1000,400) with eye distance 120, and 1.7 x 120 = 204, giving
		// 880-1120 by 196-604.
		assertMarker(two.markers.get(1), 880, 196, 1120, 604);

		// one face keeps the picture, marks the face and puts a default box at 10-45% x 10-70%
		ShadowFaceDetector.faces = new float[][] { { 300, 400, 50 } };
		Neev_FaceSwapView one = new Neev_FaceSwapView(editor);
		one.setImage(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));
		assertEquals(1000, Neev_FaceSwapView.originalImage.getWidth());
		// The same rule without scaling: (300,400) with eye distance 50 gives 250-350 by 315-485.
		assertMarker(one.markers.get(0), 250, 315, 350, 485);
		// 10% and 45% of 1000 are 100 and 450; 10% and 70% of 800 are 80 and 560.
		assertMarker(one.markers.get(1), 100, 80, 450, 560);
		// The expected text ends in a space and must match exactly.
		assertEquals("Please Set Image Manually ", ShadowToast.getTextOfLatestToast());
	}

	static void assertMarker(Neev_Marker marker, float left, float top, float right, float bottom) {
		assertEquals(left, marker.getLeft(), 0.01);
		assertEquals(top, marker.getTop(), 0.01);
		assertEquals(right, marker.getRight(), 0.01);
		assertEquals(bottom, marker.getBottom(), 0.01);
	}

	@Test
	public void aTextLandsInTheFrameInTheChosenFontAndColour() {
		editor.findViewById(R.id.btnText).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtText)).setText("Hello");
		((Spinner) dialog.findViewById(R.id.spnFont)).setSelection(2);
		((LinearLayout) dialog.findViewById(R.id.llColors)).getChildAt(3).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs posted work so the view added after OK is in the frame when read.
		shadowOf(Looper.getMainLooper()).idle();

		// The new text view is expected as the frame's last child.
		TextView text = (TextView) editor.frame.getChildAt(editor.frame.getChildCount() - 1);
		assertEquals("Hello", text.getText().toString());
		assertEquals(Color.parseColor(Neev_MyCons.color_code[3]), text.getCurrentTextColor());
		// Robolectric's legacy typeface shadow keeps the asset path the font was made from, which
		// is compared here against spinner position 2.
		ShadowLegacyTypeface typeface = Shadow.extract(text.getTypeface());
		assertEquals("fonts/ElHombre.ttf", typeface.getFontDescription().getFamilyName());
	}

	@Test
	public void aStickerLandsInTheFrameAndADragMovesIt() {
		editor.findViewById(R.id.btnSticker).performClick();
		GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Grid position 1 is expected to add sticker2.
		grid.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();

		ImageView sticker = (ImageView) editor.frame.getChildAt(editor.frame.getChildCount() - 1);
		assertEquals(R.drawable.sticker2, shadowOf(sticker.getDrawable()).getCreatedFromResId());
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
		// Down at (10,10) and a move to (40,30) shift by (30,20), and the sticker is expected to
		// move by exactly that from x = y = 0.
		assertEquals(30, sticker.getX(), 0.01);
		assertEquals(20, sticker.getY(), 0.01);
	}
}
