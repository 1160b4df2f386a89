package com.mimerix.zlapfm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part of a start in Robolectric, which is Android here:
 * mvn -q test -Dtest=AppHost -Dstorage=DIR starts the app on a copy of DIR (none: an empty
 * storage) and prints the home screen's text, one shown view a line. The tests share this part.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	static PausedExecutorService tasks;

	/** Storage root = the folder that holds the app's external files; dir copied into it; its size registered; permissions granted. */
	static File device(String dir) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// The app's own folder lies inside root, so listing root shows it beside the copied files.
		Path root = app.getExternalFilesDir(null).toPath().getParent().getParent().getParent();
		ShadowEnvironment.setExternalStorageDirectory(root);
		if (dir != null && !dir.isEmpty()) {
			Path from = Paths.get(dir);
			try (Stream<Path> all = Files.walk(from)) {
				for (Path p : (Iterable<Path>) all::iterator) {
					// Resolving a String rather than a Path lets from and root belong to different
					// file systems. The first path walked is from itself, which maps to root.
					Path to = root.resolve(from.relativize(p).toString());
					// Files.walk visits a folder before its contents, so parents exist before
					// files are copied in.
					if (Files.isDirectory(p)) Files.createDirectories(to);
					else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		File disk = root.toFile();
		// Real totals in blocks; tests that need fixed figures register their own after this.
		int blocks = (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
		int available = (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(disk, blocks, available, available);
		// Granted up front so no permission dialog stops the start; a test may deny one again
		// afterwards.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// AsyncTasks wait here until settle() runs them, so a start ends once they are done.
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return disk;
	}

	/** Starts the manifest's launcher activity through the package's launch intent. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Looked up from the manifest, so the host does not name the launcher class.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(main, launch).setup().get();
	}

	/** Runs queued AsyncTasks and the main looper until neither has work left. */
	static void settle() {
		do {
			// Looper work may queue new tasks, hence the loop until the queue stays empty.
			tasks.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.hasQueuedTasks());
	}

	static void print(View view) {
		// isShown is false under a hidden parent too, so the whole subtree is skipped.
		if (!view.isShown()) return;
		// Views with empty text print no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void start() throws Exception {
		device(System.getProperty("storage"));
		Activity home = launch();
		settle();
		print(home.getWindow().getDecorView());
	}
}
