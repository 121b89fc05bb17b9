/*
 * A Robolectric shadow that Neev_MainActivityTest installs through @Config. findFaces fills the
 * caller's array from the static faces table, building each FaceDetector.Face reflectively and
 * setting its private midpoint and eye distance fields.
 */
package com.ralretro.faceswapeditor;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * FaceDetector finds nothing under Robolectric; this one reports the faces a test gives, each as
 * { mid point x, mid point y, eye distance }.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	/**
	 * The table is static, so a test sets it before a view runs detection, and every detector
	 * reads the same one.
	 */
	static float[][] faces = {};

	@RealObject
	FaceDetector real;

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
		// The bitmap is ignored; found needs at least faces.length slots, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < faces.length; i++) {
			// Face is an inner class of FaceDetector, so its constructor takes the enclosing
			// detector, supplied by the real object.
			found[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, real));
			ReflectionHelpers.setField(found[i], "mMidPointX", faces[i][0]);
			ReflectionHelpers.setField(found[i], "mMidPointY", faces[i][1]);
			ReflectionHelpers.setField(found[i], "mEyesDist", faces[i][2]);
		}
		return faces.length;
	}
}
