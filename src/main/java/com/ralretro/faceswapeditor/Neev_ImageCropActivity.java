/*
 * Fits the picture from Neev_MyUtilConstant.bitmap into the view, centred with its aspect ratio
 * kept. It keeps two rectangles in view coordinates: picture, where the bitmap is drawn, and crop,
 * the selection inside it. Touches edit crop. Crop maps the selection back through the fit scale
 * into bitmap pixels, stores it in the shared field and starts the editor, which reads it from
 * there.
 */
package com.ralretro.faceswapeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralretro.faceswapeditor.crop.Neev_MyUtilConstant;

/**
 * Crop screen: the picture handed in Neev_MyUtilConstant.bitmap, fitted to the screen under a
 * crop rectangle. Crop hands the chosen part on to the editor.
 */
public class Neev_ImageCropActivity extends Activity {

	CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		cropView = new CropView(this, Neev_MyUtilConstant.bitmap);
		// Height 0 with weight 1 gives the crop view all the space the button leaves.
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button crop = new Button(this);
		crop.setText("Crop");
		root.addView(crop);
		setContentView(root);

		crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Neev_MyUtilConstant.bitmap = cropView.getCropped();
				startActivity(new Intent(Neev_ImageCropActivity.this, Neev_MainActivity.class));
			}
		});
	}

	/**
	 * Dragging within TOUCH px of a corner resizes the rectangle, dragging inside moves it; it
	 * stays on the picture and no smaller than TOUCH on a side.
	 */
	static class CropView extends View {

		/**
		 * Also the smallest side length the rectangle may shrink to.
		 */
		static final float TOUCH = 40;

		Bitmap bitmap;
		/**
		 * View pixels per bitmap pixel, set in onSizeChanged; it stays 0 until the view is first
		 * sized.
		 */
		float scale;
		RectF picture = new RectF(), crop = new RectF();
		// the corner being dragged (0 top left, 1 top right, 2 bottom left, 3 bottom right), 4 for
		// a move, -1 for none
		int dragging = -1;
		float prevX, prevY;
		Paint paint = new Paint();

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The smaller ratio makes the whole picture fit. Example: a 2000x1000 bitmap in a
			// 1000x1000 view gives scale 0.5, so it is drawn 1000x500 with its top at 250.
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float left = (w - bitmap.getWidth() * scale) / 2, top = (h - bitmap.getHeight() * scale) / 2;
			picture.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
			// Every resize resets the selection to cover the whole picture.
			crop.set(picture);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, picture, null);
			canvas.drawRect(crop, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = -1;
				float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top }, { crop.left, crop.bottom }, { crop.right, crop.bottom } };
				// Corners are tried in order 0 to 3 and the first within TOUCH wins, so on a small
				// rectangle the top-left corner takes precedence.
				for (int i = 0; i < 4 && dragging == -1; i++)
					if (Math.hypot(corners[i][0] - x, corners[i][1] - y) <= TOUCH)
						dragging = i;
				if (dragging == -1 && crop.contains(x, y))
					dragging = 4;
				break;
			case MotionEvent.ACTION_MOVE:
				// prevX/prevY are set at the end of every event, so the first move is measured
				// from the down point.
				float dx = x - prevX, dy = y - prevY;
				if (dragging == 4) {
					// dx and dy are limited so the whole rectangle stays inside the picture; at an
					// edge it stops rather than changing size.
					dx = Math.max(picture.left - crop.left, Math.min(dx, picture.right - crop.right));
					dy = Math.max(picture.top - crop.top, Math.min(dy, picture.bottom - crop.bottom));
					crop.offset(dx, dy);
				} else if (dragging >= 0) {
					// Corners 0 and 2 are on the left, 1 and 3 on the right. Each edge stays
					// within the picture and at least TOUCH from the opposite edge.
					if (dragging % 2 == 0)
						crop.left = Math.max(picture.left, Math.min(crop.left + dx, crop.right - TOUCH));
					else
						crop.right = Math.min(picture.right, Math.max(crop.right + dx, crop.left + TOUCH));
					// Corners 0 and 1 are on the top.
					if (dragging < 2)
						crop.top = Math.max(picture.top, Math.min(crop.top + dy, crop.bottom - TOUCH));
					else
						crop.bottom = Math.min(picture.bottom, Math.max(crop.bottom + dy, crop.top + TOUCH));
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				dragging = -1;
				break;
			}
			prevX = x;
			prevY = y;
			return true;
		}

		/**
		 * The part of the picture under the rectangle, in the picture's own pixels.
		 */
		Bitmap getCropped() {
			// Example: with scale 0.5 and picture.left 0, crop.left 100 maps to bitmap column 200.
			int left = Math.round((crop.left - picture.left) / scale), top = Math.round((crop.top - picture.top) / scale);
			// Rounding can reach one pixel past the bitmap's edge; the min keeps createBitmap
			// within bounds.
			int width = Math.min(Math.round(crop.width() / scale), bitmap.getWidth() - left);
			int height = Math.min(Math.round(crop.height() / scale), bitmap.getHeight() - top);
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}
	}
}
