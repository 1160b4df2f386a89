/*
 * Tests BycategoryActivity the way a user reaches it: each test starts the app, taps a category
 * button on the home screen and builds the category screen from the intent that tap started. setUp
 * lays out files of many types at several depths, including a real PNG and the packaged app
 * archive, which can be decoded, next to zero-filled files, which cannot. The tests check which
 * files each category lists, what a row shows, that a tap opens the file or shows a toast, that a
 * long press deletes only after confirming, and that leaving the screen stops the listing.
 */
package com.mimerix.zlapfm;

import static com.mimerix.zlapfm.InicioActivityTest.text;
import static com.mimerix.zlapfm.InicioActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BycategoryActivityTest {

	private File root;

	@Before
	public void setUp() throws Exception {
		// An empty storage root with permissions granted and AsyncTasks held until settle().
		root = AppHost.device(null);
		// Zero bytes at the root, yet the audio list takes it, so neither size nor folder decides
		// a match.
		write(root, "t.wav", 0);
		write(root, "Music/a/b/c/x.flac", 10);
		// Absent from the audio list: matching goes by the final extension, not by any ".mp3"
		// inside the name.
		write(root, "Music/cover.mp3.bak", 10);
		write(root, "Pictures/p.jpg", 10);
		write(root, "Pictures/g.gif", 10);
		// An upper-case extension; the image list still holds it.
		write(root, "DCIM/IMG_0001.JPG", 10);
		write(root, "Movies/x/m.webm", 10);
		write(root, "Movies/k.flv", 10);
		write(root, "Movies/z.avi", 10);
		write(root, "Download/song.mp3", 1536);
		write(root, "Download/empty.txt", 0);
		write(root, "Download/arch.rar", 10);
		write(root, "Download/bad.apk", 10);
		write(root, "Download/clip.mp4", 10);
		write(root, "Download/sub/deep.txt", 10);
		Files.copy(Paths.get("src/main/res/drawable/mp3_ic.png"), new File(root, "Download/pic.png").toPath());
		// target/app.ap_ is the packaged app, a real archive, so its row ends up with a drawn
		// image, while bad.apk's zero bytes do not.
		Files.copy(Paths.get("target/app.ap_"), new File(root, "Download/app.apk").toPath());
	}

	/** Starts the app, taps a category button and starts the screen it asks for; walks = run the staggered walks. */
	private BycategoryActivity open(int button, boolean walks) throws Exception {
		Activity home = AppHost.launch();
		home.findViewById(button).performClick();
		Intent sent = shadowOf(home).getNextStartedActivity();
		BycategoryActivity screen = Robolectric.buildActivity(BycategoryActivity.class, sent).setup().get();
		if (walks) {
			// Runs every task posted to the main looper, delayed ones included, so all walks
			// finish before the screen is returned.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
		return screen;
	}

	private static List<String> names(BycategoryActivity screen) {
		ListView list = screen.findViewById(R.id.listview1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each list item is a map with a "name" key; sorting makes the check independent of
			// the order in which the walks add rows.
			names.add(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("name").toString());
		}
		Collections.sort(names);
		return names;
	}

	private static View row(BycategoryActivity screen, String name) {
		ListView list = screen.findViewById(R.id.listview1);
		// Only laid-out child views are searched, so a row far down the list is not found; this is
		// why the row test uses the tall h800dp screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.name).equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	private void assertListing(int button, String title, String... names) throws Exception {
		BycategoryActivity screen = open(button, true);
		assertEquals(Arrays.asList(names), names(screen));
		// The header text is the number of listed files.
		assertEquals(String.valueOf(names.length), text(screen.getWindow().getDecorView(), R.id.textview1));
		assertEquals(title, ((TextView) ((LinearLayout) screen.getActionBar().getCustomView()).getChildAt(0)).getText());
	}

	@Test
	public void eachTypeListsItsFiles() throws Exception {
		assertListing(R.id.audiobtn2, "Archivos de Audio", "song.mp3", "t.wav", "x.flac");
		assertListing(R.id.imagebtn2, "Archivos de Imagen", "IMG_0001.JPG", "g.gif", "p.jpg", "pic.png");
		assertListing(R.id.videobtn2, "Archivos de Video", "clip.mp4", "k.flv", "m.webm", "z.avi");
		assertListing(R.id.apkbtn2, "Aplicaciones sin instalar", "app.apk", "bad.apk");
		// Downloads takes every file under Download, whatever its type, including its subfolder
		// (deep.txt); files elsewhere, such as t.wav, are left out.
		assertListing(R.id.downloadsbtn2, "Descargas", "app.apk", "arch.rar", "bad.apk", "clip.mp4", "deep.txt", "empty.txt", "pic.png", "song.mp3");
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void rowsShowSizeDateAndAnIconByType() throws Exception {
		BycategoryActivity screen = open(R.id.downloadsbtn2, true);
		// Icon tasks, then Glide's decoding threads and their answers on the main looper
		for (int i = 0; i < 60 && !drawn(screen, "pic.png"); i++) {
			// Each round gives the decoding threads 50 ms and then drains tasks and the looper; 60
			// rounds cap the wait at about 3 s.
			Thread.sleep(50);
			AppHost.settle();
		}
		// 1536 bytes reads "1.5 KB", and an empty file reads a bare "0".
		assertEquals("1.5 KB", text(row(screen, "song.mp3"), R.id.size));
		assertEquals("0", text(row(screen, "empty.txt"), R.id.size));
		File song = new File(root, "Download/song.mp3");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(song.lastModified()), text(row(screen, "song.mp3"), R.id.date));
		// The type icon is the background of the row image, chosen by extension: mp3, rar and mp4
		// get their own icons and txt gets the plain file icon.
		assertEquals(R.drawable.mp3_ic, background(screen, "song.mp3"));
		assertEquals(R.drawable.raricon, background(screen, "arch.rar"));
		assertEquals(R.drawable.file_ic, background(screen, "empty.txt"));
		assertEquals(R.drawable.video_ic, background(screen, "clip.mp4"));
		assertTrue(drawn(screen, "clip.mp4"));
		assertTrue(drawn(screen, "pic.png"));
		assertTrue(drawn(screen, "app.apk"));
		// bad.apk's zero bytes are not an archive, so its image stays empty.
		assertFalse(drawn(screen, "bad.apk"));
	}

	private static int background(BycategoryActivity screen, String name) {
		return shadowOf(((ImageView) row(screen, name).findViewById(R.id.imageview1)).getBackground()).getCreatedFromResId();
	}

	/** Whether the row's image is more than the empty drawable that getView starts it with. */
	private static boolean drawn(BycategoryActivity screen, String name) {
		Drawable image = ((ImageView) row(screen, name).findViewById(R.id.imageview1)).getDrawable();
		// A ColorDrawable counts as empty.
		return image != null && !(image instanceof ColorDrawable);
	}

	@Test
	public void tapOpensTheFileOrToastsWithoutAViewer() throws Exception {
		BycategoryActivity screen = open(R.id.audiobtn2, true);
		ListView list = screen.findViewById(R.id.listview1);
		View song = row(screen, "song.mp3");
		list.performItemClick(song, list.getPositionForView(song), 0);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The MIME type comes from the mp3 extension.
		assertEquals("audio/mpeg", view.getType());
		assertEquals("content", view.getData().getScheme());
		assertEquals("com.mimerix.zlapfm.fileProvider", view.getData().getAuthority());
		assertEquals(new File(root, "Download/song.mp3").getPath(), view.getData().getPath());
		// From here on Robolectric throws ActivityNotFoundException for an intent that no activity
		// answers, so the same tap now takes the toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(song, list.getPositionForView(song), 0);
		assertEquals("No activity found to open this attachment.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressDeletesOnlyOnAceptar() throws Exception {
		BycategoryActivity screen = open(R.id.audiobtn2, true);
		ListView list = screen.findViewById(R.id.listview1);
		File song = new File(root, "Download/song.mp3");
		View row = row(screen, "song.mp3");
		// Calls the long-click listener directly with the row's position, as a long press would.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Eliminar archivo", shadowOf(dialog).getTitle());
		assertEquals("Deseas eliminar \"song.mp3\"", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(song.exists());
		// Cancelling leaves the file on disk and all three audio rows in the list.
		assertEquals(3, list.getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(song.exists());
		// Aceptar deletes the file and drops its row.
		assertEquals(Arrays.asList("t.wav", "x.flac"), names(screen));
	}

	@Test
	public void backStopsTheWalk() throws Exception {
		// Before the posted walks run, only t.wav, at the storage root, is listed.
		BycategoryActivity screen = open(R.id.audiobtn2, false);
		assertEquals(Arrays.asList("t.wav"), names(screen));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		// Back finishes the screen, and the walks left to run add no rows afterwards.
		assertEquals(Arrays.asList("t.wav"), names(screen));
	}
}
