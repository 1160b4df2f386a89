/*
 * Tests the launcher activity, InicioActivity, on a fresh storage root registered as 64 GB with 12
 * GB free. It covers the per-category file counts: the home screen first shows them from a cache
 * in the "db" preferences, then replaces them after the background scans that AppHost.settle()
 * runs. It also covers the permission request, how deep a scan reaches, the volume row and chart,
 * how sizes are worded, refresh, navigation to the other screens, the menu and the two-press exit.
 * write and text are shared with the other test classes.
 */
package com.mimerix.zlapfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InicioActivityTest {

	private File root;

	@Before
	public void setUp() throws IOException {
		root = AppHost.device(null);
		// 64 GB in all, 12 GB free
		ShadowStatFs.registerStats(root, 16777216, 3145728, 3145728);
	}

	/**
	 * Writes the given number of zero bytes under root, creating parent folders and replacing any
	 * file already there.
	 */
	static void write(File root, String path, int bytes) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[bytes]);
	}

	/**
	 * Searches the view tree under parent for id and reads that view as a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The preferences file in which the activity caches its counts, under keys named after the
	 * count views.
	 */
	private static SharedPreferences db() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("db", Context.MODE_PRIVATE);
	}

	private View home(Activity home) {
		return home.getWindow().getDecorView();
	}

	@Test
	public void startCountsEachCategoryAndCachesTheCounts() throws Exception {
		// Expected counts: audio 3 (t.wav, song.mp3, x.flac; not cover.mp3.bak), images 3
		// including the upper-case JPG, video 1 and apk 1.
		write(root, "t.wav", 1);
		write(root, "Music/a/song.mp3", 1);
		write(root, "Music/a/b/c/x.flac", 1);
		write(root, "Music/cover.mp3.bak", 1);
		write(root, "Pictures/p.jpg", 1);
		write(root, "Pictures/q.png", 1);
		write(root, "DCIM/IMG_0001.JPG", 1);
		write(root, "Movies/x/m.mp4", 1);
		write(root, "Download/app.apk", 1);
		Activity home = AppHost.launch();
		AppHost.settle();
		assertEquals("3", text(home(home), R.id.audiotxt));
		assertEquals("3", text(home(home), R.id.imagetxt));
		assertEquals("1", text(home(home), R.id.videotxt));
		assertEquals("1", text(home(home), R.id.apktxt));
		// The finished counts are saved as strings for the next start.
		assertEquals("3", db().getString("audiotxt", ""));
		assertEquals("1", db().getString("apktxt", ""));
	}

	@Test
	public void deniedPermissionStillScans() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		write(root, "a.mp3", 1);
		InicioActivity home = (InicioActivity) AppHost.launch();
		ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		// The launch asks for read access with request code 1000.
		assertEquals(1000, asked.requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		// Even after a denial the scan runs and counts the file.
		home.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		AppHost.settle();
		assertEquals("1", text(home(home), R.id.audiotxt));
	}

	@Test
	public void cachedCountShowsWhileScanningAndZeroIsNotSaved() throws Exception {
		db().edit().putString("audiotxt", "42").commit();
		Activity home = AppHost.launch();
		// Before any scan runs, the cached "42" is on screen.
		assertEquals("42", text(home(home), R.id.audiotxt));
		AppHost.settle();
		assertEquals("0", text(home(home), R.id.audiotxt));
		// A scan that finds nothing shows "0" but keeps the old cached value.
		assertEquals("42", db().getString("audiotxt", ""));
	}

	@Test
	public void scanCountsMatchesUpToSevenLevelsDown() throws Exception {
		write(root, "top.mp3", 1);
		write(root, "1/2/3/4/x.mp3", 1);
		write(root, "1/2/3/4/y.mp3", 1);
		write(root, "1/2/3/4/5/6/deep.mp3", 1);
		// deeper.mp3 lies seven folders down and is not counted, while deep.mp3, six down, is: 4 =
		// top, x, y, deep.
		write(root, "1/2/3/4/5/6/7/deeper.mp3", 1);
		// Counts for ".txt" but not for ".mp3", so a match is by the name's ending.
		write(root, "1/song.mp3.txt", 1);
		InicioActivity home = (InicioActivity) AppHost.launch();
		AppHost.settle();
		assertEquals(4, (int) home.scan(root.getPath(), ".mp3"));
		// A second scan gives the same 4, so counts do not build up across calls.
		assertEquals(4, (int) home.scan(root.getPath(), ".mp3"));
		assertEquals(1, (int) home.scan(root.getPath(), ".txt"));
	}

	@Test
	public void startListsTheVolumeAndItsChart() throws Exception {
		Activity home = AppHost.launch();
		AppHost.settle();
		View row = ((ListView) home.findViewById(R.id.listview1)).getChildAt(0);
		assertEquals("Memoria Interna", text(row, R.id.name));
		assertEquals("12 GB disp.", text(row, R.id.date));
		// The row's date field shows the free space and its size field shows the root folder's
		// name.
		assertEquals(root.getName(), text(row, R.id.size));
		View cell = ((GridView) ((LinearLayout) home.findViewById(R.id.graphs)).getChildAt(0)).getChildAt(0);
		assertEquals("Memoria Interna", text(cell, R.id.title));
		assertEquals("64 GB", text(cell, R.id.total));
		assertEquals("12 GB disp.", text(cell, R.id.free));
		// 64 GB total minus 12 GB free gives 52 GB used; the text ends with a space.
		assertEquals("52 GB ", text(cell, R.id.used));
		assertNotNull(((ImageView) cell.findViewById(R.id.chart)).getDrawable());
	}

	@Test
	public void sizesReadInPowersOf1024() throws Exception {
		InicioActivity home = (InicioActivity) AppHost.launch();
		// Stats are registered for a path that need not exist.
		File volume = new File(root, "volume");
		// 1.5 GB in all, 1 MB free
		ShadowStatFs.registerStats(volume, 393216, 256, 256);
		assertEquals("1.5 GB", home.getsize(volume));
		assertEquals("1 MB disp.", home.getfreesize(volume));
		// 1.5 GB minus 1 MB is 1535 MB, about 1.499 GB, which the one-decimal format rounds to
		// "1.5 GB".
		assertEquals("1.5 GB disp.", home.getusedsize(volume));
	}

	@Test
	public void refreshListsTheVolumesAgain() throws Exception {
		Activity home = AppHost.launch();
		AppHost.settle();
		ShadowStatFs.registerStats(root, 16777216, 2621440, 2621440);
		// The refresh image lists the volumes again with the new stats, now 10 GB free.
		home.findViewById(R.id.imageview1).performClick();
		AppHost.settle();
		assertEquals("10 GB disp.", text(((ListView) home.findViewById(R.id.listview1)).getChildAt(0), R.id.date));
		// A full volume
		ShadowStatFs.registerStats(root, 16777216, 0, 0);
		home.findViewById(R.id.imageview1).performClick();
		AppHost.settle();
		// Zero free bytes reads "0 B".
		assertEquals("0 B disp.", text(((ListView) home.findViewById(R.id.listview1)).getChildAt(0), R.id.date));
	}

	@Test
	public void volumeTapOpensHomeActivity() throws Exception {
		Activity home = AppHost.launch();
		AppHost.settle();
		ListView volumes = home.findViewById(R.id.listview1);
		volumes.performItemClick(volumes.getChildAt(0), 0, 0);
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals(root.getPath(), sent.getStringExtra("path"));
		assertEquals("Memoria Interna > " + root.getName(), sent.getStringExtra("title"));
		// The free extra joins free and total space for the next screen's header.
		assertEquals("12 GB disp. de 64 GB", sent.getStringExtra("free"));
	}

	@Test
	public void categoryButtonsOpenBycategoryActivity() throws Exception {
		Activity home = AppHost.launch();
		int[] buttons = {R.id.audiobtn2, R.id.videobtn2, R.id.apkbtn2, R.id.imagebtn2, R.id.downloadsbtn2};
		// Paired with buttons by index: each button sends its own type as the extra.
		String[] types = {"audios", "videos", "apps", "images", "downloads"};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(home).getNextStartedActivity();
			assertEquals(BycategoryActivity.class.getName(), sent.getComponent().getClassName());
			assertEquals(types[i], sent.getStringExtra("type"));
		}
	}

	@Test
	public void scansCutShortByATapCountAgainOnReturn() throws Exception {
		write(root, "a.mp3", 1);
		db().edit().putString("audiotxt", "42").commit();
		// Built directly so the test can pause, stop and restart the activity itself.
		ActivityController<InicioActivity> controller = Robolectric.buildActivity(InicioActivity.class).setup();
		InicioActivity home = controller.get();
		home.findViewById(R.id.audiobtn2).performClick();
		controller.pause().stop();
		AppHost.settle();
		// Leaving right after the tap stops the scans before they count, so the cached value
		// stays.
		assertEquals("42", text(home(home), R.id.audiotxt));
		controller.restart().resume();
		AppHost.settle();
		// Coming back scans again and shows the true count.
		assertEquals("1", text(home(home), R.id.audiotxt));
	}

	@Test
	public void menuOpensSettingsAndShares() throws Exception {
		Activity home = AppHost.launch();
		// A menu for onCreateOptionsMenu to fill, as the window would hand it one
		Menu menu = new PopupMenu(home, home.findViewById(R.id.imageview1)).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));
		// Item 0 is Settings and item 1 is Share.
		assertEquals("Settings", menu.getItem(0).getTitle());
		home.onOptionsItemSelected(menu.getItem(0));
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Settings", settings.getTitle());
		settings.onBackPressed();
		// Settings closes on back.
		assertTrue(settings.isFinishing());
		assertEquals("Share", menu.getItem(1).getTitle());
		assertTrue(home.onOptionsItemSelected(menu.getItem(1)));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Share sends plain text naming the package id, wrapped in a chooser.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.mimerix.zlapfm"));
	}

	@Test
	public void backTwiceWithinTwoAndAHalfSecondsCloses() throws Exception {
		Activity home = AppHost.launch();
		home.onBackPressed();
		assertEquals("Presiona atrás de nuevo para salir", ShadowToast.getTextOfLatestToast());
		// 2.7 s is past the 2.5 s window, so the next back only warns again.
		Thread.sleep(2700);
		AppHost.settle();
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		// A second back inside the window closes the screen.
		assertTrue(home.isFinishing());
	}
}
