/*
 * Follows a tap on the home screen's volume row into HomeActivity and checks its title, free-space
 * text and sorted rows, a step down into a subfolder, and opening a file both with and without a
 * viewer.
 */
package com.mimerix.zlapfm;

import static com.mimerix.zlapfm.InicioActivityTest.text;
import static com.mimerix.zlapfm.InicioActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void volumeTapBrowsesItsFolders() throws Exception {
		File root = AppHost.device(null);
		// The same 64 GB volume with 12 GB free that InicioActivityTest registers, so the header
		// reads "12 GB disp. de 64 GB".
		ShadowStatFs.registerStats(root, 16777216, 3145728, 3145728);
		write(root, "b.txt", 1536);
		write(root, "a/inner.txt", 0);
		Activity home = AppHost.launch();
		AppHost.settle();
		ListView volumes = home.findViewById(R.id.listview1);
		volumes.performItemClick(volumes.getChildAt(0), 0, 0);
		HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The title is "Memoria Interna > " followed by the root folder's name, as the home screen
		// sends it.
		String title = "Memoria Interna > " + root.getName();
		assertEquals(title, screen.getTitle());
		assertEquals("12 GB disp. de 64 GB", text(screen.getWindow().getDecorView(), R.id.textview1));

		// Android (the app's own folder), a, b.txt: sorted by name
		ListView list = screen.findViewById(R.id.listview1);
		assertEquals(3, list.getChildCount());
		// Index 0 is "Android", because capitals sort before lower case.
		View folder = list.getChildAt(1);
		View file = list.getChildAt(2);
		assertEquals("a", text(folder, R.id.name));
		assertEquals("", text(folder, R.id.size));
		assertEquals(R.drawable.folder_ic, shadowOf(((ImageView) folder.findViewById(R.id.imageview1)).getDrawable()).getCreatedFromResId());
		assertEquals("b.txt", text(file, R.id.name));
		assertEquals("1.5 KB", text(file, R.id.size));
		assertEquals(R.drawable.file_ic, shadowOf(((ImageView) file.findViewById(R.id.imageview1)).getDrawable()).getCreatedFromResId());

		// Position 1 is a's index in the activity's sorted list.
		list.performItemClick(folder, 1, 1);
		Intent down = shadowOf(screen).getNextStartedActivity();
		assertEquals(new File(root, "a").getPath(), down.getStringExtra("path"));
		assertEquals(title + " > a", down.getStringExtra("title"));
		assertEquals("12 GB disp. de 64 GB", down.getStringExtra("free"));
		HomeActivity inner = Robolectric.buildActivity(HomeActivity.class, down).setup().get();
		// The subfolder's only row is inner.txt, which has zero bytes and shows "0".
		assertEquals("0", text(((ListView) inner.findViewById(R.id.listview1)).getChildAt(0), R.id.size));

		list.performItemClick(file, 2, 2);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		// The data URI is the provider authority followed by the file's absolute path.
		assertEquals("content://com.mimerix.zlapfm.fileProvider" + new File(root, "b.txt").getPath(), view.getData().toString());
		// Makes the second tap find no viewer and show the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(file, 2, 2);
		assertEquals("No activity found to open this attachment.", ShadowToast.getTextOfLatestToast());
	}
}
