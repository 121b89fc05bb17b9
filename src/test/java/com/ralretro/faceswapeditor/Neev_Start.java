/*
 * A single test method brings up the local promotion server, opens the chooser and waits for its
 * rows. It then prints the content view tree depth first, one line per view with its id name and
 * text, indented two spaces per level.
 */
package com.ralretro.faceswapeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import promo.PromoServer;

/**
 * Starts the app: the promotion stand-in, then the launcher activity under Robolectric, and prints
 * what the start screen shows. The test suite leaves this class out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Neev_Start {

	@Test
	public void start() throws Exception {
		// start returns at once when a server already runs in this process, so a second run in one
		// JVM reuses it.
		PromoServer.start(8765);
		Neev_ImageChooser screen = Neev_ImageChooserTest.launch();
		Neev_ImageChooserTest.waitForRows(screen);
		print(screen.findViewById(android.R.id.content), "");
	}

	static void print(View view, String indent) {
		// Views with an id of 0 or below, such as View.NO_ID, have no resource entry name, and
		// asking for one would throw, so they get no id part.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
