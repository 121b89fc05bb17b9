/*
 * Robolectric tests of the chooser screen and its promoted-apps row. Helpers launch the screen
 * through the launcher intent, make the connectivity check report offline, or poll the main looper
 * until the background fetch has added rows. The online tests start a local PromoServer on the
 * port in Neev_ConstantsBanner.SERVER_URL and set Neev_Icon_Utils.load to false before launching.
 * The last test gives the row a hand-built adapter to check dragging, flinging and tapping without
 * any network.
 */
package com.ralretro.faceswapeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class Neev_ImageChooserTest {

	static Neev_ImageChooser launch() {
		return launchController().get();
	}

	static ActivityController<Neev_ImageChooser> launchController() {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launcher intent starts the screen the way the home screen would.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Neev_ImageChooser.class, launcher).setup();
	}

	static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, Neev_AppStatusBanner.isOnline returns false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The promoted apps' list, once the background fetch has filled it or 5 s have passed. */
	static Neev_HorizontalListView waitForRows(Neev_ImageChooser activity) throws InterruptedException {
		Neev_HorizontalListView list = (Neev_HorizontalListView) activity.findViewById(R.id.HorizontalListView);
		// Polls up to 100 times at 50 ms each, idling the main looper so the fetch's results can
		// be applied on it.
		for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void launcherOpensWithThreeButtonsAndBackGoesHome() {
		offline();
		Neev_ImageChooser activity = launch();
		for (int id : new int[] { R.id.imgGallery, R.id.imgCamera, R.id.imgSaved })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

		activity.onBackPressed();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void promotedAppsAreListedWithoutInstalledOnesAndATapIsCounted() throws Exception {
		// The port matches the one in Neev_ConstantsBanner.SERVER_URL.
		PromoServer.start(8765);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.example.cartoonface";
		// One promoted package is marked installed, so the expected titles are the server's list
		// without that app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Neev_Icon_Utils.load = false;

		Neev_ImageChooser activity = launch();
		Neev_HorizontalListView list = waitForRows(activity);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		// Only three titles are expected, because the installed app is left out.
		assertEquals("[Photo Collage, Sticker Studio, Blur Photo]", titles.toString());

		// Tapping the second row must open the store page for its package and report a click.
		list.getChildAt(1).performClick();
		assertEquals("market://details?id=org.example.stickerstudio", shadowOf(activity).getNextStartedActivity().getDataString());
		// The click report runs in a background AsyncTask, so the server's count is polled for up
		// to 5 s.
		for (int i = 0; i < 100 && PromoServer.clicks("org.example.stickerstudio") == 0; i++)
			Thread.sleep(50);
		assertEquals(1, PromoServer.clicks("org.example.stickerstudio"));
	}

	@Test
	public void aScreenRecreatedDuringTheFirstFetchStillGetsTheRows() throws Exception {
		PromoServer.start(8765);
		Neev_Icon_Utils.load = false;
		// packArr is set to null as well, so this test starts without values from an earlier test.
		Neev_Icon_Utils.packArr = null;
		// holds the first fetch back until the screen has been recreated
		final CountDownLatch hold = new CountDownLatch(1);
		// Started before the screen launches, this task holds the serial AsyncTask executor. The
		// screen's own fetch is queued behind it and can't finish until hold opens.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		ActivityController<Neev_ImageChooser> controller = launchController();
		// Recreating destroys the first activity while its fetch is still waiting. The new
		// activity must still end up with the rows.
		controller.recreate();
		hold.countDown();
		// Four rows are expected: with nothing installed, every app on the server's list is shown.
		assertEquals(4, waitForRows(controller.get()).getChildCount());
	}

	@Test
	public void offlineTheScreenSaysSoAndListsNothing() {
		offline();
		Neev_Icon_Utils.load = false;
		Neev_ImageChooser activity = launch();
		// Offline, the only visible sign is this toast, and the list never gets an adapter.
		assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
		assertNull(((Neev_HorizontalListView) activity.findViewById(R.id.HorizontalListView)).getAdapter());
	}

	@Test
	public void aDragAndFlingScrollTheRowsAndATapGivesTheRowsPosition() {
		offline();
		Neev_HorizontalListView list = (Neev_HorizontalListView) launch().findViewById(R.id.HorizontalListView);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 40; i++)
			items.add("Row number " + i);
		// Forty rows are far wider than the screen, which leaves room to scroll.
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, items));
		// Idling runs the layout pass that builds the rows.
		shadowOf(Looper.getMainLooper()).idle();
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});

		// A down at x 300, then moves to 200 and to 100, drag the rows 200 px left, so the first
		// row's left edge ends at -200.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-200, list.getChildAt(0).getLeft());
		// the fling goes on after the finger leaves
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Past the 250 px the finger covered, which only the fling can account for.
		assertTrue(list.getChildAt(0).getLeft() < -250);

		// performClick reaches the row's own listener, which reports its position through
		// performItemClick.
		list.getChildAt(3).performClick();
		assertEquals(3, clicked[0]);
	}
}
