/*
 * Lists one folder's entries, sorted by path, with an icon, name, size and modified time on each
 * row, and reacts to a tap: a folder starts another HomeActivity for it, and a file goes to a
 * viewer app. The three extras decide what is shown. list holds the absolute paths, and the
 * adapter and the click listener both index it by row position, so rows and taps stay in step only
 * because both read that same list.
 */
package com.mimerix.zlapfm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

// Browses one folder of a volume: InicioActivity starts it with the extras path, title and free,
// and a tap on a subfolder starts it again one level down.
public class HomeActivity extends Activity {
	
	private String path = "";
	private String title = "";
	private String free = "";
	
	/**
	 * Absolute paths of this folder's entries; a row's position is its index here.
	 */
	private ArrayList<String> list = new ArrayList<>();
	
	private TextView textview1;
	private ListView listview1;
	
	/**
	 * Reused for every folder tap; each tap sets the class and all three extras again before
	 * starting.
	 */
	private Intent intent = new Intent();
	
	/**
	 * Indexed by the power of 1024 that getView computes from a file's length.
	 */
	final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		// The layout must be set before initialize looks up its views, and initialize must run
		// before initializeLogic fills them.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		textview1 = (TextView) findViewById(R.id.textview1);
		listview1 = (ListView) findViewById(R.id.listview1);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				File file = new File(list.get(_param3));
				if (file.isDirectory()) {
					intent.setClass(getApplicationContext(), HomeActivity.class);
					intent.putExtra("path", file.getAbsolutePath());
					// Appends the tapped folder's name to the breadcrumb, so a title "T" becomes
					// "T > a" for folder a; free passes down unchanged.
					intent.putExtra("title", title.concat(" > ".concat(file.getName())));
					intent.putExtra("free", free);
					startActivity(intent);
				}
				else {
					_OpenFile(file);
				}
			}
		});
	}
	
	private void initializeLogic() {
		path = getIntent().getStringExtra("path");
		title = getIntent().getStringExtra("title");
		free = getIntent().getStringExtra("free");
		setTitle(title);
		textview1.setText(free);
		// An unreadable folder leaves list empty, because listDir clears it and returns when the
		// listing is null.
		FileUtil.listDir(path, list);
		// Within one folder, sorting full paths sorts by name in String order, which puts capitals
		// first: "Android" comes before "a".
		Collections.sort(list);
		listview1.setAdapter(new Listview1Adapter());
	}
	
	// Opens the file as BycategoryActivity's _OpenFile does: a content URI and the MIME type of its extension.
	private void _OpenFile(File file) {
		// The text after the last dot is taken as the extension; a name with no dot gives -1 + 1 =
		// 0, so the whole name is looked up.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
		Intent view = new Intent(Intent.ACTION_VIEW);
		// Lets the chosen viewer read the content URI built below.
		view.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		view.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.mimerix.zlapfm.fileProvider", file), mimeType);
		try {
			startActivity(view);
		}
		catch (ActivityNotFoundException e) {
			// Reached when no installed app handles ACTION_VIEW for this URI and type.
			Toast.makeText(getApplicationContext(), "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
		}
	}
	
	public class Listview1Adapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public String getItem(int _index) {
			return list.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// Row ids are just positions.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				// Inflated only when there is no recycled row; every field below is set again, so
				// a reused row keeps nothing from its last file.
				_view = _inflater.inflate(R.layout.fmitem, null);
			}
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			final TextView size = (TextView) _view.findViewById(R.id.size);
			final TextView date = (TextView) _view.findViewById(R.id.date);
			
			File f = new File(list.get(_position));
			name.setText(f.getName());
			date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.lastModified()));
			// The second image is hidden on every row.
			imageview2.setVisibility(View.GONE);
			if (f.isDirectory()) {
				size.setText("");
				imageview1.setImageResource(R.drawable.folder_ic);
			}
			else {
				// As BycategoryActivity: "0" for an empty file, else 1536 bytes reads "1.5 KB".
				int digitGroups = (int) (Math.log10(f.length()) / Math.log10(1024));
				// digitGroups is the floor of log base 1024 of the length: 1000 bytes gives 0.996,
				// so 0, and reads "1,000 B" in an English locale. For length 0, log10 is negative
				// infinity and the cast gives Integer.MIN_VALUE, which this check keeps out of
				// units.
				size.setText(f.length() == 0 ? "0" : new DecimalFormat("#,##0.#").format(f.length() / Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
				imageview1.setImageResource(R.drawable.file_ic);
			}
			return _view;
		}
	}
}
