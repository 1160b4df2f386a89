/*
 * Lists the files of one category found on shared storage (audio, images, videos, APK packages, or
 * everything under the public Downloads folder), chosen by the "type" extra of the launching
 * intent. After the storage permissions are checked, initializeLogic puts a suffix list into types
 * and starts walkdir. walkdir recurses on the UI thread through Handler posts and hands each
 * matching file to _load, which appends a row map to fmadapter, the list that Listview1Adapter
 * draws. Row icons come from the extension, and APK icons and image or video previews go through
 * AsyncTasks whose onPostExecute writes only to an ImageView still bound to their row. A tap opens
 * the file in a viewing app, a long press asks before deleting it, and iscancel, set on back or
 * destroy, makes walks and icon tasks return early.
 */
package com.mimerix.zlapfm;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BycategoryActivity extends Activity {
	
	
	private Timer _timer = new Timer();
	
	private double n = 0;
	/**
	 * Once true it is never set back to false in this class; walkdir stops its loop and each icon
	 * task returns early, which also keeps the null pos of a VideoImage or LoadImage built after
	 * cancellation from being unboxed.
	 */
	private boolean iscancel = false;
	private double n2 = 0;
	private double n3 = 0;
	private double pos = 0;
	private double n4 = 0;
	private double n5 = 0;
	private double n6 = 0;
	private String done = "";
	private double db = 0;
	private double filters = 0;
	private String type = "";
	private String internalpath = "";
	private String pattern = "";
	private String singlePath = "";
	/**
	 * Scratch field rewritten by each getView call with the path of the row being drawn; it means
	 * nothing between calls.
	 */
	private String bindfile = "";
	/**
	 * Replaced by a new HashMap in every _load call because fmadapter keeps a reference to each
	 * row map; reusing one map would make all rows show the last file.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	
	private String backpath = "";
	private double num = 0;
	private String path = "";
	private boolean selectall = false;
	private HashMap<String, Object> itemsselected = new HashMap<>();
	
	private String size = "";
	private String date = "";
	private String downpath = "";
	private String checkvalue = "";
	
	private LinearLayout linear1;
	private ListView listview1;
	private TextView textView;
	private TextView textview1;
	private TextView textview2;
	
	private SharedPreferences app;
	private AlertDialog.Builder dialog;
	/**
	 * Transparent drawable that getView puts on both the image and the background of a recycled
	 * row before choosing its icon, so an earlier row's picture does not linger.
	 */
	private Drawable empty;
	private TimerTask timer;
	
	private Context context = this;
	
	/**
	 * Suffixes that walkdir matches names against; initializeLogic sets them before any walk
	 * starts, and walkdir reads them for every file, so they must be set first.
	 */
	String[] types;
	private ArrayList<String> dir = new ArrayList<>();
	private ArrayList<String> dir2 = new ArrayList<>();
	private ArrayList<String> dir3 = new ArrayList<>();
	private ArrayList<String> dir4 = new ArrayList<>();
	private ArrayList<String> dir5 = new ArrayList<>();
	private ArrayList<String> dir6 = new ArrayList<>();
	private ArrayList<String> dir7 = new ArrayList<>();
	private ArrayList<String> out = new ArrayList<>();
	private ArrayList<String> filter = new ArrayList<>();
	private ArrayList<String> listdir1 = new ArrayList<>();
	/**
	 * Row maps keyed name, path, size and date, appended by _load and removed by the delete
	 * dialog; the adapter holds this same list, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> fmadapter = new ArrayList<>();
	private ArrayList<String> checker = new ArrayList<>();
	
	/**
	 * Indexed by the 1024-power computed in getfilesize, so index 0 is bytes and index 4 is
	 * terabytes.
	 */
	final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	
	// Tracks the visible range (with a margin of two rows) so that app icons are only loaded for rows on screen
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
			// With rows 10 to 16 on screen the bounds become 8 and 18, and LoadAppicon's strict
			// comparisons then accept positions 9 to 17.
			visibleFirst = firstVisible - 2;
			visibleLast = listview1.getLastVisiblePosition() + 2;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	};
	
	/**
	 * Both start at 0, so until onScroll has run no position passes LoadAppicon's test 0 < pos < 0
	 * and no APK icon is loaded.
	 */
	private int visibleFirst = 0;
	private int visibleLast = 0;
	
	/**
	 * On API 23 and above the scan waits for both storage permissions; if either is missing, both
	 * are requested together and initializeLogic runs from onRequestPermissionsResult instead.
	 * Below 23 the scan starts at once.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.bycategory);
		initialize(_savedInstanceState);
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
			} else {
				initializeLogic();
			}
		} else {
			initializeLogic();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// initializeLogic runs for request 1000 without looking at grantResults.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Binds the views and installs the click handlers. The dialog builder made here is later
	 * replaced in initializeLogic by one on the action bar's themed context.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		listview1 = (ListView) findViewById(R.id.listview1);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		app = getSharedPreferences("db", Activity.MODE_PRIVATE);
		dialog = new AlertDialog.Builder(this);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				
				// The tapped row's path goes to _OpenFile, which picks a viewer by the file's
				// extension.
				_OpenFile(fmadapter.get(_position).get("path").toString(), "", "");
			}
		});
		
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				final int _position = _param3;
				
				// The shared builder is reconfigured on every long press, so each dialog shows the
				// title, message and buttons for the row pressed; returning true keeps the press
				// from also counting as a tap.
				dialog.setTitle("Eliminar archivo");
				dialog.setMessage("Deseas eliminar \"".concat(fmadapter.get(_position).get("name").toString().concat("\"")));
				dialog.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// The file is deleted first, then its row is removed by the position
						// captured at press time; _load only appends at the end, so earlier
						// positions stay valid while a scan continues.
						FileUtil.deleteFile(fmadapter.get(_position).get("path").toString());
						
						fmadapter.remove(_position);
						((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					}
				});
				dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				dialog.create().show();
				return  true;
			}
		});
	}
	
	/**
	 * Each known type value sets a title and a suffix list, and any other value leaves the list
	 * empty with no scan. The four media types walk from the external storage root, while
	 * downloads walks only the public Downloads folder.
	 */
	private void initializeLogic() {
		type = getIntent().getStringExtra("type");
		internalpath = FileUtil.getExternalStorageDir();
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
		
		// The adapter must be set before any walk, because _load calls notifyDataSetChanged on
		// listview1.getAdapter().
		listview1.setAdapter(new Listview1Adapter(fmadapter));
		dialog = new AlertDialog.Builder(getActionBar().getThemedContext());
		    if (type.equals("audios")) {
				setTitle("Archivos de Audio", "Calculando");
			}
		    if (type.equals("images")) {
				setTitle("Archivos de Imagen", "Calculando");
			}
		    if (type.equals("videos")) {
				setTitle("Archivos de Video", "Calculando");
			}
			if (type.equals("apps")) {
				setTitle("Aplicaciones sin instalar", "Calculando");
			}
			if (type.equals("downloads")) {
				setTitle("Descargas", "Calculando");
			}
			
			String[] musictypes = new String[]{".mp3", ".flac", ".wav"};
			String[] alltypes = new String[]{""};
			String[] imagetypes = new String[]{".jpg", ".jpeg", ".png", ".gif"};
			empty = new ColorDrawable(Color.TRANSPARENT);
			String[] videotypes = new String[]{".mp4", ".avi", ".flv", ".webm"};
			String[] apktypes = new String[]{".apk"};
			listview1.setOnScrollListener(scrollListener);
			
			
			if (type.equals("audios")) {
				types = musictypes;
				_ScanInternalStorage("...");
			}
			else if (type.equals("videos")) {
				types = videotypes;
				_ScanInternalStorage("...");
			}
			else if (type.equals("images")) {
				types = imagetypes;
				_ScanInternalStorage("...");
			}
			else if (type.equals("apps")) {
				types = apktypes;
				_ScanInternalStorage("...");
			}
			else if (type.equals("downloads")) {
				// With alltypes every file under this folder, subfolders included, becomes a row.
				downpath = FileUtil.getPublicDir(Environment.DIRECTORY_DOWNLOADS);
				types = alltypes;
				walkdir(new File(downpath));
			}

	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Set before finishing so walks still queued on the Handler and pending icon tasks return
		// early instead of touching a closing activity.
		iscancel = true;
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left without back (a rotation, say): the queued walks and icon tasks stop as well.
		iscancel = true;
		_timer.cancel();
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Makes sure the app's data directory exists, clears filter and stores the pattern, then walks
	 * the whole external storage root with the suffixes already in types.
	 */
	private void _ScanInternalStorage(String _pattern) {
		FileUtil.makeDir(FileUtil.getPackageDataDir(getApplicationContext()));
		filter.clear();
		pattern = _pattern;
		walkdir(Environment.getExternalStorageDirectory());
		
		
	}
	// Subdirectories are walked later, staggered in time, so the UI thread is not blocked by one long scan
	public void walkdir(File dir) {
		// listFiles returns null for an unreadable path or a non-directory, and then nothing
		// happens. The Handler is bound to the calling thread's Looper, so posted walks run on the
		// UI thread too. Entry i waits i × 250 ms, counting all entries and not only directories,
		// so the fifth entry (i = 4) starts after 1000 ms.
		File listfile[] = dir.listFiles();
		if(listfile!=null){
			Handler handler = new Handler();
			for(int i = 0 ;i < listfile.length && iscancel == false; i++){
				if(listfile[i].isDirectory()){
					final int dirindex = i;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							walkdir(listfile[dirindex]);
						}
					}, i * 250);
				}else{
					// Each file is matched against every suffix, in lower case so that camera names
					// such as IMG_0001.JPG match. A name that ends with more than one entry of types
					// would be added once per match. With alltypes the single empty suffix matches
					// every file, so each file under the downloads folder is listed.
					for(int f = 0 ; f < types.length; f++){
						// Each match builds its row and refreshes textview1, which therefore shows
						// how many rows have been found so far.
						if(listfile[i].getName().toLowerCase().endsWith(types[f])){ 
							singlePath = listfile[i].toString();
							_load(singlePath);
							textview1.setText(String.valueOf(fmadapter.size()));
						}
					}
				}
			}
		}
		
	}
	
	
	
	/**
	 * Stores the path in the path field and builds a fresh row from the file's name, size and
	 * modified time, then appends it and refreshes the list, so rows appear one by one while the
	 * walk goes on.
	 */
	private void _load(String path) {
		map = new HashMap<>();
		this.path = path;
		map.put("name", new File(this.path).getName());
		map.put("path", path);
		File f = new File(this.path);
		// An empty file is shown as "0" with no unit.
		if (f.length() == 0) {
			// getfilesize cannot take 0: log10(0) is -Infinity, the int cast turns it into
			// Integer.MIN_VALUE, and units would be indexed out of range.
			size = "0";
		} else {
			size = getfilesize(f);
		}
		map.put("size", size);
		try {
			// lastModified is a long of milliseconds, which DateFormat.format accepts as a Number;
			// a missing file gives 0, the epoch, rather than an exception, and any exception falls
			// back to a single space.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.format(f.lastModified());
		} catch (Exception e) {
			date = " ";
		}
		map.put("date", date);
		fmadapter.add(map);
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	
	
	
	
	/**
	 * The unit index is the floor of log base 1024, computed as log10(n) / log10(1024). For
	 * 1,500,000 bytes that is 6.18 / 3.01 = 2.05, so index 2, and 1,500,000 / 1024² = 1.43,
	 * formatted with one optional decimal as "1.4 MB". 1,023 bytes gives index 0 and "1,023 B".
	 */
	public String getfilesize(File path){
		long numberlength = path.length();
		int UNIT_STEP = 1024;
		int digitGroups = (int) (Math.log10(numberlength) / Math.log10(UNIT_STEP));
		return new DecimalFormat("#,##0.#").format(numberlength / Math.pow(UNIT_STEP, digitGroups)) + " " + units[digitGroups];
	}
	/**
	 * Builds a centered white TextView in the bold asset font and installs it as the action bar's
	 * custom view; setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces the display flags, so
	 * the default title is not drawn.
	 */
	public void setTitle(String title, String description){
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		TextView titletext = new TextView(this);
		LinearLayout linear = new LinearLayout(this);
		titletext.setText(title);
		titletext.setTextSize(20f);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/bold.ttf");
		titletext.setTypeface(tf, Typeface.NORMAL);
		linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		titletext.setTextColor(Color.parseColor("#FFFFFF"));
		linear.setGravity(Gravity.CENTER);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		linear.addView(titletext);
		getActionBar().setCustomView(linear);
	}
	
	
	
	
	private void _OpenFile(String fileUrl, String fileName, String subType) {
		File file = new File(fileUrl);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
		try{
			Intent intent = new Intent();                                        
			intent.setAction(Intent.ACTION_VIEW);                                                                                
			Uri data;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
				data = FileProvider.getUriForFile(getApplicationContext(), 
				"com.mimerix.zlapfm.fileProvider", file); 
			} else { 
				data = Uri.fromFile(file);
			}
			intent.setDataAndType(data, mimeType);
			startActivity(intent);
		}  
		catch(ActivityNotFoundException e){
			Toast.makeText(getApplicationContext(),"No activity found to open this attachment.",Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	
	
	
	
	
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Coordinates are relative to the window, not the screen.
	 */
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Inclusive at both ends: for 1 and 6, nextInt(6) yields 0 to 5, and adding 1 gives 1 to 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * The sparse array can keep entries whose value is false for rows checked and then unchecked,
	 * so only true entries are copied; positions come back as doubles.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels with the current display density, so 16 dp at density 2.0 gives 32.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	private void _taskapkicon () {
	}

	private void _imagestask () {
	}
	
	
	private void _say () {
	}
	
	
	
	
	
	
	/**
	 * _data is the list initializeLogic passes in, the same object as fmadapter, so getCount and
	 * getView read one list even though getView indexes the field directly.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// A recycled view is reused when given, and only a null _v inflates fmitem, so every
			// piece of view state has to be reset for each row, as the lines below do.
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.fmitem, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final TextView size = (TextView) _view.findViewById(R.id.size);
			final TextView date = (TextView) _view.findViewById(R.id.date);
			
			bindfile = fmadapter.get(_position).get("path").toString();
			name.setText(fmadapter.get(_position).get("name").toString());
			size.setText(fmadapter.get(_position).get("size").toString());
			date.setText(fmadapter.get(_position).get("date").toString());
			
			imageview2.setVisibility(View.GONE);
			imageview1.setImageDrawable(empty);
			imageview1.setBackgroundDrawable(empty);
			// The icon is chosen by the extension in any case, so IMG_0001.JPG gets its image.
			final String lowerfile = bindfile.toLowerCase();
			// Paths that are not files get the folder icon. By extension, .apk loads the package
			// icon in the background, .zip/.rar, .mp3 and .mp4 get fixed icons, .mp4 and
			// .png/.jpg/.jpeg also get a Glide preview, and any other name, such as .wav or .gif,
			// gets the generic file icon.
			if (FileUtil.isFile(bindfile)) {
				if (lowerfile.endsWith(".apk")) {
					new LoadAppicon(imageview1, bindfile, _position).execute();
				}
				else {
					if (lowerfile.endsWith(".zip") || lowerfile.endsWith(".rar")) {
						imageview1.setBackgroundResource(R.drawable.raricon);
					}
					else {
						if (lowerfile.endsWith(".mp3")) {
							imageview1.setBackgroundResource(R.drawable.mp3_ic);
						}
						else {
							if (lowerfile.endsWith(".mp4")) {
								imageview1.setBackgroundResource(R.drawable.video_ic);
								// video_ic stays as the background behind the preview that Glide
								// later puts into the image drawable.
								new VideoImage(imageview1, bindfile, _position).execute();
								
							}
							else {
								if (lowerfile.endsWith(".png") || lowerfile.endsWith(".jpg") || lowerfile.endsWith(".jpeg")) {
									new LoadImage(imageview1, bindfile, _position).execute();
								}
								else {
									imageview1.setBackgroundResource(R.drawable.file_ic);
								}
							}
						}
					}
				}
			}
			else {
				imageview1.setBackgroundResource(R.drawable.folder_ic);
			}
			
			return _view;
		}
	}
	
	/**
	 * Reads an APK's icon off the UI thread and shows it only if the ImageView still belongs to
	 * the same row when the task finishes.
	 */
	class LoadAppicon extends AsyncTask<Void, Void, Drawable> {
		
		private String fil, type, path;
		private int pos;
		private ImageView imv;
		
		public LoadAppicon(ImageView imv, String fil, Integer pos) {
			this.imv = imv;
			this.pos = pos;
			this.fil = fil;
			if (iscancel) {
				return;
			}
		}
		
		@Override
		protected Drawable doInBackground(Void... params) {
			if (iscancel) {
				return null;
			}
			Drawable d = null;
			// Rows outside the scroll window get null; the bounds are read when the task runs, not
			// when it was created.
			if (visibleFirst < pos && pos < visibleLast) {
				try{
					PackageManager pm = getPackageManager();
					PackageInfo pi = pm.getPackageArchiveInfo(fil, 0);
					// loadIcon reads resources through sourceDir and publicSourceDir, so both are
					// pointed at the archive. An unparsable file gives a null pi, and the
					// resulting exception is swallowed, leaving no icon.
					pi.applicationInfo.sourceDir = fil;
					pi.applicationInfo.publicSourceDir =fil; 
					d = pi.applicationInfo.loadIcon(pm);
					
				}catch(Exception e){}
			}
			return  d;
		}
		
		@Override
		protected void onPostExecute(Drawable bm) {
			if (iscancel) {
				return;
			}
			// getPositionForView gives the row the view now shows, or -1 once it is detached; a
			// mismatch means the view was recycled for another row, so it is left alone.
			if (listview1.getPositionForView(imv) == pos) {
				imv.setImageDrawable(bm);
			}
		}
	}
	/**
	 * doInBackground does no work. onPostExecute, on the UI thread, hands the path to Glide, which
	 * first shows a preview at a tenth of full size and then the full image.
	 */
	class VideoImage extends AsyncTask<View, Void, Bitmap> {
		
		private ImageView imv;
		private String fil;
		private Integer pos;
		
		public VideoImage (ImageView imv, String fil, Integer pos) {
			this.imv = imv;
			this.fil = fil;
			if (iscancel) {
				return;
			}
			// Left null when already cancelled; onPostExecute returns before comparing in that
			// case.
			this.pos = pos;
		}
		
		
		
		@Override
		protected Bitmap doInBackground(View... params) {
			if (iscancel) {
				return null;
			}		
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap bm) {
			if (iscancel) {
				return;
			}
			// Same recycling test as LoadAppicon: a view now showing another row keeps what that
			// row set.
			if (listview1.getPositionForView(imv) == pos) {
				Glide.with(context).load(fil).thumbnail(0.1f).into(imv);
			}
		}
	}
	
	/**
	 * Same flow as VideoImage, used for .png, .jpg and .jpeg rows: all loading is done by Glide
	 * from onPostExecute.
	 */
	class LoadImage extends AsyncTask<View, Void, Bitmap> {
		private ImageView imv;
		private String fil;
		private Integer pos;
		public LoadImage(ImageView imv, String fil, Integer pos) {
			this.imv = imv;
			this.fil = fil;
			if (iscancel) {
				return;
			}
			this.pos = pos;
		}
		@Override
		protected void onPostExecute(Bitmap bm) {
			if (iscancel) {
				return;
			}
			if (listview1.getPositionForView(imv) == pos) {
				Glide.with(context).load(fil).thumbnail(0.1f).into(imv);
			}
		}
		@Override
		protected Bitmap doInBackground(View... params) {
			return null;
		}															
	}
	
}
