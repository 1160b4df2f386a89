// Stand-in for the support library's FileProvider, which Maven Central does not serve.
// Only getUriForFile is here: it builds a content URI of the given authority whose path is the
// file's absolute path. No provider answers for that URI in this build.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
	
	public static Uri getUriForFile(Context context, String authority, File file) {
		// Unlike the support library's, this never throws for a file outside the configured roots.
		return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
	}
}
