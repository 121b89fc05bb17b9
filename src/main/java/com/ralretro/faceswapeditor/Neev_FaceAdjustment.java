/*
 * Holds one face bitmap with its position, scale and angle, and builds from them the single Matrix
 * that both drawing and hit testing use. A touch is therefore tested against where the face is
 * actually drawn. Moves shift only left/top; scale and angle change through their setters.
 */
package com.ralretro.faceswapeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A swapped face, drawn with its top left corner at left/top, scaled and rotated about its centre.
 */
public class Neev_FaceAdjustment {

	Bitmap face;
	/**
	 * scaleFactor starts at 1, so a new face draws at its own size. angle is in degrees, as
	 * Matrix.postRotate takes it.
	 */
	float left, top, scaleFactor = 1, angle;
	boolean selected;

	public Neev_FaceAdjustment(Bitmap face, float left, float top) {
		this.face = face;
		this.left = left;
		this.top = top;
	}

	Matrix getMatrix() {
		Matrix matrix = new Matrix();
		// Scale, then rotate about the bitmap's centre, then translate. Translating last means
		// left/top place the untransformed bitmap's origin, and the centre stays fixed however the
		// face is scaled or turned.
		matrix.setScale(scaleFactor, scaleFactor, face.getWidth() / 2f, face.getHeight() / 2f);
		matrix.postRotate(angle, face.getWidth() / 2f, face.getHeight() / 2f);
		matrix.postTranslate(left, top);
		return matrix;
	}

	void onDraw(Canvas canvas) {
		Matrix matrix = getMatrix();
		canvas.drawBitmap(face, matrix, null);
		if (selected) {
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			canvas.save();
			// Drawing the outline through the same matrix makes it scale and turn with the face;
			// save/restore keeps that matrix off later drawing.
			canvas.concat(matrix);
			canvas.drawRect(0, 0, face.getWidth(), face.getHeight(), paint);
			canvas.restore();
		}
	}

	/**
	 * Selects the face when the point lies on it, in its scaled and turned place, and deselects
	 * it otherwise.
	 */
	void onTouchDown(float x, float y) {
		Matrix inverse = new Matrix();
		// When the matrix can't be inverted, as with scaleFactor 0, invert leaves inverse as the
		// identity, and the screen point is tested as it is.
		getMatrix().invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// The edges count as inside. Example: a 100x100 face at left 0 with scale 2 covers screen
		// x -50 to 150; a touch at x 140 maps back to 95 and selects.
		selected = point[0] >= 0 && point[0] <= face.getWidth() && point[1] >= 0 && point[1] <= face.getHeight();
	}

	void onTouchMove(float dx, float dy) {
		left += dx;
		top += dy;
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	void setAngle(float angle) {
		this.angle = angle;
	}

	Bitmap getFaceImage() {
		return face;
	}

	void setFaceImage(Bitmap face) {
		this.face = face;
	}
}
