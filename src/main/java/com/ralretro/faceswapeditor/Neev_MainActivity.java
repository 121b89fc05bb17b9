/*
 * Builds the editor. It reads the screen size into the static width and height, scales the shared
 * picture to fit, and hands it to a Neev_FaceSwapView in R.id.frame once that view has been laid
 * out. The buttons call the face view's swap and flip, add a text or a sticker as a draggable
 * child of the same frame, or save. The seek bar passes its progress straight to onRotation. Save
 * draws the whole frame into a bitmap the size of Neev_FaceSwapView.originalImage, so anything
 * outside that area is cut off.
 */
package com.ralretro.faceswapeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretro.faceswapeditor.crop.Neev_MyUtilConstant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editor screen: the cropped picture in a Neev_FaceSwapView, with texts and stickers over it in
 * the same frame, so that Save keeps them.
 */
public class Neev_MainActivity extends Activity {

	/**
	 * Screen size, read by Neev_FaceSwapView.onMeasure.
	 */
	public static int width, height;

	/**
	 * Drawables offered in the sticker dialog; the grid position indexes this array directly.
	 */
	static final int[] STICKERS = { R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4 };

	FrameLayout frame;
	Neev_FaceSwapView faceSwapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neev_main);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		frame = (FrameLayout) findViewById(R.id.frame);
		faceSwapView = new Neev_FaceSwapView(this);
		frame.addView(faceSwapView);

		// Fit the picture in the view (full width by 80% of the height); FaceDetector needs an
		// even width.
		Bitmap picture = Neev_MyUtilConstant.bitmap;
		// The smaller ratio wins so the picture fits both ways. Example: a 1080x1920 screen and a
		// 2000x1000 picture give min(0.54, 1.536) = 0.54, so the result is 1080x540.
		float scale = Math.min((float) width / picture.getWidth(), height * 0.8f / picture.getHeight());
		// Integer division and then times 2 rounds the width down to even, e.g. 1081 becomes 1080;
		// the height is only truncated.
		final Bitmap fitted = Bitmap.createScaledBitmap(picture, (int) (picture.getWidth() * scale) / 2 * 2, (int) (picture.getHeight() * scale), true);
		// setImage divides by the view's width, so it waits until the view has been measured.
		faceSwapView.post(new Runnable() {
			@Override
			public void run() {
				faceSwapView.setImage(fitted);
			}
		});

		findViewById(R.id.btnSwap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceSwapView.swapFace();
			}
		});
		findViewById(R.id.btnFlip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faceSwapView.swapFlipedFace();
			}
		});
		findViewById(R.id.btnText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextDialog();
			}
		});
		findViewById(R.id.btnSticker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStickerDialog();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		((SeekBar) findViewById(R.id.seekRotate)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				faceSwapView.onRotation(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	void showTextDialog() {
		View view = getLayoutInflater().inflate(R.layout.neev_textdialog, null);
		final EditText text = (EditText) view.findViewById(R.id.edtText);
		final Spinner font = (Spinner) view.findViewById(R.id.spnFont);
		final Neev_ListFontAdapter fonts = new Neev_ListFontAdapter(this, Neev_MyCons.Spinner_Fonts);
		font.setAdapter(fonts);

		// one swatch a colour; the chosen one stays opaque, the others fade
		final LinearLayout colors = (LinearLayout) view.findViewById(R.id.llColors);
		// A one-element array so the swatch listeners can change it. It starts as the first
		// colour, yet no swatch is dimmed until one is tapped.
		final int[] chosen = { Color.parseColor(Neev_MyCons.color_code[0]) };
		for (String code : Neev_MyCons.color_code) {
			final int color = Color.parseColor(code);
			View swatch = new View(this);
			swatch.setBackgroundColor(color);
			// Each swatch is 40 dp wide, converted to pixels with the screen density.
			colors.addView(swatch, new LinearLayout.LayoutParams((int) (40 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT));
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chosen[0] = color;
					// Every swatch except the tapped one is faded, so one tap also clears the
					// previous highlight.
					for (int i = 0; i < colors.getChildCount(); i++)
						colors.getChildAt(i).setAlpha(colors.getChildAt(i) == v ? 1f : 0.3f);
				}
			});
		}

		new AlertDialog.Builder(this).setView(view).setNegativeButton("Cancel", null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextView added = new TextView(Neev_MainActivity.this);
				added.setText(text.getText().toString());
				added.setTextSize(30);
				// The spinner position indexes TYPEFACE_LIST, so the adapter's font order and that
				// list's order must match.
				added.setTypeface(fonts.APPLY_TYPEFACE(Neev_MyCons.TYPEFACE_LIST[font.getSelectedItemPosition()]));
				added.setTextColor(chosen[0]);
				addOver(added);
			}
		}).show();
	}

	void showStickerDialog() {
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setAdapter(new Neev_GridAdapter(this, STICKERS));
		// The dialog is built and shown first because the item listener needs it in order to
		// dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(grid).show();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView sticker = new ImageView(Neev_MainActivity.this);
				sticker.setImageResource(STICKERS[position]);
				addOver(sticker);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Puts a text or sticker over the picture, where a drag moves it.
	 */
	void addOver(View view) {
		// Added after faceSwapView, so it draws above the picture and gets touches before it. It
		// starts at the frame's top left.
		frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		view.setOnTouchListener(mover);
	}

	/**
	 * One listener shared by every text and sticker; prevX/prevY hold the last raw position of
	 * whichever view is being touched.
	 */
	View.OnTouchListener mover = new View.OnTouchListener() {
		float prevX, prevY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Raw screen coordinates are used because the view moves under the finger, which
				// would keep shifting its own local coordinates.
				v.setX(v.getX() + event.getRawX() - prevX);
				v.setY(v.getY() + event.getRawY() - prevY);
			}
			// Updated on every event, including ACTION_DOWN, so a drag is measured from where the
			// finger landed.
			prevX = event.getRawX();
			prevY = event.getRawY();
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		}
	};

	/**
	 * Writes the frame, at the picture's size, as a JPEG into <external storage>/<app name>/.
	 */
	void save() {
		faceSwapView.swapingDone();
		Bitmap picture = Bitmap.createBitmap(Neev_FaceSwapView.originalImage.getWidth(), Neev_FaceSwapView.originalImage.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the frame and its children from the frame's top left, in screen pixels, into the
		// picture-sized bitmap.
		frame.draw(new Canvas(picture));
		File dir = new File(Environment.getExternalStorageDirectory(), Neev_ImageChooser.appName);
		dir.mkdirs();
		// The millisecond timestamp in the name is what Neev_Creation's reverse path sort uses to
		// list this file first.
		File file = new File(dir, "FaceSwap_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90. A failure anywhere from opening the file to writing it ends in
			// the error toast with the exception's message.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
