/*
 * Runs the real app under Robolectric with native graphics, starting from whatever the manifest
 * resolves as launcher and going on through the Single screen. Helpers launch the grid, tap a cell
 * and build Single from the captured intent, since Robolectric records started activities instead
 * of running them. Assertions compare the counter text and the top-left pixel of the shown bitmap
 * with the asset. Grid.imagesPath is static and shared by every test in the process, so a test
 * that changes it must restore it.
 */
package csb.deadpool.wallpaperpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app from its launcher, as a person would, through each job of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.RealViewAnimator.class)
public class AppTest {
	/**
	 * Robolectric's ViewAnimator shadow keeps its own displayed index, which ViewSwitcher.getNextView
	 * does not read, so ImageSwitcher would show an empty view after a step; this lets
	 * Android's own ViewAnimator run.
	 */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	/**
	 * All assets, the package manager and the system services used here come from this Robolectric
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	private ActivityController<? extends Activity> launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		// The launcher class is looked up from the resolved manifest entry rather than named, so
		// the first test really checks that Grid is the launcher.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
		// Runs the tasks posted to the main looper, so the grid has laid out its cells before
		// callers read getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Launches the app and taps cell i of the grid. */
	private ActivityController<Single> open(int i) throws Exception {
		Activity grid = launch().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		// Position i becomes the "position" extra that Grid sends.
		gridView.performItemClick(gridView.getChildAt(i), i, i);
		assertTrue(grid.isFinishing());
		// Robolectric only records the started intent, so Single is built from it by hand.
		return Robolectric.buildActivity(Single.class, shadowOf(grid).getNextStartedActivity()).setup();
	}

	private int color(int i) throws Exception {
		// Index i picks wallpapers/pm%02d.png, e.g. 4 gives pm04.png; only pixel (0,0) is read, so
		// checks tell wallpapers apart only as far as those corners differ.
		return BitmapFactory.decodeStream(app.getAssets().open("wallpapers/pm" + String.format("%02d", i) + ".png"))
				.getPixel(0, 0);
	}

	private static int shownColor(ImageView view) {
		// The cast expects a BitmapDrawable, which is what setImageBitmap produces.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** The counter and the image both show wallpaper i. */
	private void assertShows(Single single, int i) throws Exception {
		// The counter is 1-based: i = 11 expects "12 of 12".
		assertEquals((i + 1) + " of 12", ((TextView) single.findViewById(R.id.textCounter)).getText().toString());
		assertEquals(color(i), shownColor((ImageView) single.mImageSwitcher.getCurrentView()));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(Single single, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at y = 300; the swipe distance is toX − fromX.
		single.mImageSwitcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		single.mImageSwitcher.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** An available network as a device reports it, with its type name. */
	private static NetworkInfo network(int type, String typeName, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// newInstance takes no type name, so the field is set by reflection for getTypeName to
		// return it.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void startsOnGridOfAllWallpapers() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		assertTrue(controller.get() instanceof Grid);
		ArrayList<String> expected = new ArrayList<String>();
		for (int i = 0; i < 12; i++)
			expected.add("wallpapers/pm" + String.format("%02d", i) + ".png");
		assertEquals(expected, Grid.imagesPath);
		controller.recreate();
		// After recreate the list must be unchanged, with no paths appended twice.
		assertEquals(expected, Grid.imagesPath);
		GridView gridView = (GridView) controller.get().findViewById(R.id.gridview);
		assertEquals(12, gridView.getAdapter().getCount());
		System.out.println(controller.get().getTitle() + ": a grid of " + gridView.getAdapter().getCount()
				+ " wallpapers " + Grid.imagesPath);
		// Cell 2's thumbnail must match wallpaper 2.
		assertEquals(color(2), shownColor((ImageView) gridView.getChildAt(2)));
	}

	@Test
	public void tapOpensThatWallpaper() throws Exception {
		assertShows(open(4).get(), 4);
	}

	@Test
	public void buttonsStepAndWrap() throws Exception {
		Single single = open(0).get();
		// From 0, left wraps to 11 and right wraps back to 0.
		click(single, R.id.menuLeft);
		assertShows(single, 11);
		click(single, R.id.menuRight);
		assertShows(single, 0);
		click(single, R.id.menuRight);
		assertShows(single, 1);
	}

	@Test
	public void swipeStepsWrapsAndIgnoresShortMoves() throws Exception {
		Single single = open(0).get();
		// A +150 move steps back and −150 steps forward; the ±100 moves below must change nothing.
		swipe(single, 100, 250);
		assertShows(single, 11);
		swipe(single, 250, 100);
		assertShows(single, 0);
		swipe(single, 250, 100);
		assertShows(single, 1);
		swipe(single, 200, 100);
		swipe(single, 100, 200);
		assertShows(single, 1);
	}

	@Test
	public void menuMidAndBackReturnToGrid() throws Exception {
		Single single = open(1).get();
		click(single, R.id.menuMid);
		// Both the mid button and Back must start Grid and finish Single.
		assertEquals(Grid.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
		assertTrue(single.isFinishing());

		single = open(1).get();
		single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Grid.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
		assertTrue(single.isFinishing());
	}

	@Test
	public void shareSendsStoreLink() throws Exception {
		Single single = open(0).get();
		click(single, R.id.share);
		Intent chooser = shadowOf(single).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the plain-text send intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Deadpool Wallpapers android app", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=csb.deadpool.wallpaperpack",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void setAsWallpaperSetsCurrentOne() throws Exception {
		Single single = open(0).get();
		click(single, R.id.menuRight);
		click(single, R.id.setAsWall);
		// The first toast shows at once; "Wallpaper set" comes later, so it is polled.
		assertEquals("Set Wallpaper", ShadowToast.getTextOfLatestToast());
		awaitToast("Wallpaper set");
		// After one step right, the system wallpaper must be wallpaper 1.
		assertEquals(color(1), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
				.getPixel(0, 0));

		// Pointing index 1 at an absent asset drives the failure toast; finally puts the path back
		// so later tests see the real list.
		String path = Grid.imagesPath.set(1, "wallpapers/missing.png");
		try {
			click(single, R.id.setAsWall);
			awaitToast("Uh oh, can't do that right now");
		} finally {
			Grid.imagesPath.set(1, path);
		}
	}

	private static void awaitToast(String text) throws Exception {
		// At most 100 tries of 50 ms, about 5 seconds, idling the main looper each time so posted
		// toasts run.
		for (int tries = 0; tries < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); tries++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomShowsSameWallpaperAtOwnSize() throws Exception {
		Single single = open(5).get();
		click(single, R.id.buttonZoom);
		Intent intent = shadowOf(single).getNextStartedActivity();
		// Single passes the index as the String "5", which ShowZoom parses.
		assertEquals("5", intent.getStringExtra("exposition"));
		ShowZoom zoom = Robolectric.buildActivity(ShowZoom.class, intent).setup().get();
		ImageView image = (ImageView) zoom.findViewById(R.id.imageView);
		assertEquals(color(5), shownColor(image));
		assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
		// CENTER and a width of 120 show a full-size decode; the grid's quarter sampling would
		// give a narrower drawable.
		assertEquals(120, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void rotationKeepsWallpaperAndCounter() throws Exception {
		ActivityController<Single> controller = open(2);
		click(controller.get(), R.id.menuRight);
		// Recreation, as on rotation, must keep index 3 after the step from 2.
		controller.recreate();
		assertShows(controller.get(), 3);
	}

	@Test
	public void onlineOnlyWithConnectedWifiOrMobile() throws Exception {
		Single single = open(0).get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		// With mobile and Wi-Fi disconnected, a connected Bluetooth network must not count as
		// online; connecting Wi-Fi must.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, network(ConnectivityManager.TYPE_BLUETOOTH, "BLUETOOTH", true));
		assertFalse(single.isOnline());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		assertTrue(single.isOnline());
	}
}
