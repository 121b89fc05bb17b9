/*
 * Robolectric test that writes two JPEGs into the app folder, opens the saved pictures from the
 * chooser's button, and checks their order and the viewer intent.
 */
package com.ralretro.faceswapeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Neev_CreationTest {

	@Test
	public void savedPicturesAreListedAndATapOpensTheOneTapped() throws Exception {
		// Offline, so launching the chooser starts no promotion fetch.
		Neev_ImageChooserTest.offline();
		Activity chooser = Neev_ImageChooserTest.launch();
		File dir = new File(Environment.getExternalStorageDirectory(), "Face Swap Editor");
		dir.mkdirs();
		// The names 1000 and 2000 make the file called newer sort first under Neev_Creation's
		// reverse path order.
		File older = Neev_ImageCropActivityTest.picture(new File(dir, "FaceSwap_1000.jpg"), 40, 30);
		File newer = Neev_ImageCropActivityTest.picture(new File(dir, "FaceSwap_2000.jpg"), 30, 40);

		chooser.findViewById(R.id.imgSaved).performClick();
		Intent open = shadowOf(chooser).getNextStartedActivity();
		Activity creation = Robolectric.buildActivity(Neev_Creation.class, open).setup().get();
		GridView grid = (GridView) ((ViewGroup) creation.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, grid.getCount());
		// Position 0 holds the larger timestamp.
		assertEquals(newer, grid.getItemAtPosition(0));

		// Position 1 is the older file, so the viewer intent must carry its Uri.
		grid.performItemClick(null, 1, 1);
		Intent view = shadowOf(creation).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(older), view.getData());
		assertEquals("image/*", view.getType());
	}
}
