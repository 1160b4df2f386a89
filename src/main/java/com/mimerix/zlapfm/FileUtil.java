package com.mimerix.zlapfm;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	// The app's own folder on the primary volume; getPaths cuts it out of each getExternalFilesDirs entry.
	public static String getPackageDataDir(Context _context) {
		return _context.getExternalFilesDir(null).getAbsolutePath();
	}
	
	public static String getPublicDir(String _type) {
		return Environment.getExternalStoragePublicDirectory(_type).getAbsolutePath();
	}
	
	// Empties _list first: scan reuses one list per level.
	public static void listDir(String _path, ArrayList<String> _list) {
		_list.clear();
		File[] _files = new File(_path).listFiles();
		// listFiles gives null for a path that is not a folder or cannot be read; the list is then
		// left empty.
		if (_files == null) return;
		for (File _file : _files) {
			_list.add(_file.getAbsolutePath());
		}
	}
	
	public static boolean isDirectory(String _path) {
		return new File(_path).isDirectory();
	}
	
	public static boolean isFile(String _path) {
		return new File(_path).isFile();
	}
	
	public static void makeDir(String _path) {
		// mkdirs also creates missing parents; a failure leaves no sign, since the result is
		// dropped.
		new File(_path).mkdirs();
	}
	
	public static void deleteFile(String _path) {
		// Only a file or an empty folder is removed; the result is dropped.
		new File(_path).delete();
	}
}
