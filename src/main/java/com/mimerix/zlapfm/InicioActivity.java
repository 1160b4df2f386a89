/*
 * Home screen of a file manager. It lists the mounted storage volumes with their free and total
 * space and a usage ring, shows how many files fall in each category, and opens the other screens.
 * onCreate binds the views and wires the taps. Once read-storage permission is held, or its
 * request returns, initializeLogic starts four scanfiles tasks (audio, images, video, apk). Each
 * task walks the storage tree through scan and writes its count into a label and into the "db"
 * preferences, which also seed those labels at start. getPaths fills dispositivos, the list of
 * volume maps that both adapters read. The iscancel flag is shared between the UI thread and the
 * scans: taps that leave the screen set it so scans stop early, and onResume clears it and scans
 * again.
 */
package com.mimerix.zlapfm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class InicioActivity extends Activity {

	
	/**
	 * One timer runs both the back-press reset and the getPaths retry. onDestroy cancels it so no
	 * task fires after the activity is gone.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear2;
	private LinearLayout top;
	private LinearLayout graphs;
	private ListView listview1;
	private LinearLayout linear11;
	private TextView textview1;
	private ListView listview2;
	private LinearLayout linear12;
	private TextView textview12;
	private ImageView imageview1;
	private TextView textview13;
	private LinearLayout linear8;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private LinearLayout audioctn;
	private LinearLayout videoctn;
	private LinearLayout audiobtn;
	private LinearLayout audiobtn2;
	private TextView audioic;
	private TextView textview7;
	private TextView audiotxt;
	private LinearLayout videobtn;
	private LinearLayout videobtn2;
	private TextView videoic;
	private TextView textview10;
	private TextView videotxt;
	private LinearLayout apkctn;
	private LinearLayout imagectn;
	private LinearLayout apkbtn;
	private LinearLayout apkbtn2;
	private TextView apkic;
	private TextView textview11;
	private TextView apktxt;
	private LinearLayout imagebtn;
	private LinearLayout imagebtn2;
	private TextView imageic;
	private TextView textview9;
	private TextView imagetxt;
	private LinearLayout downloadsctn;
	private LinearLayout downloadsbtn;
	private LinearLayout downloadsbtn2;
	private TextView downloadic;
	private TextView textview6;
	/**
	 * Preferences file "db". It holds the last non-zero category counts under the keys "audiotxt",
	 * "imagetxt", "videotxt" and "apktxt", the same names the tasks receive as viewname.
	 */
	private SharedPreferences app;
	
	/**
	 * n, n2, n3, n4, n5 and n6 are scan's read cursors into dir, dir2, dir3, dir5, dir6 and dir7.
	 * Each is reset to 0 when its level is listed. The dir4 cursor lives in num instead, at index
	 * pos.
	 */
	private double n = 0;
	private double n2 = 0;
	private double n3 = 0;
	private double pos = 0;
	private double n4 = 0;
	private double n5 = 0;
	private double n6 = 0;
	/**
	 * Text of every accepted path followed by ";". scan checks it before adding a match, so a path
	 * is counted once per call.
	 */
	private String done = "";
	private double db = 0;
	private double filters = 0;
	/**
	 * Storage root taken from FileUtil. Every scan starts here, and getPaths uses it both to strip
	 * the app folder from each volume dir and to tell the internal volume from removable ones.
	 */
	private String internalpath = "";
	private String externalpath = "";
	/**
	 * Holds the volume map being built in getPaths. A new map is made for each volume, so the
	 * entries added to dispositivos stay distinct objects.
	 */
	private HashMap<String, Object> tempstorg = new HashMap<>();
	private String av = "";
	private String finalpath = "";
	private String free = "";
	/**
	 * Shared stop flag. Navigation taps and a cancelled task set it, and scan checks it at many
	 * points and returns 0. onResume clears it and starts the scans again.
	 */
	private boolean iscancel = false;
	/**
	 * cur is the path of the volume last tapped or drawn. tot is the total-size text of the tapped
	 * volume, used in the "free" extra.
	 */
	private String tot = "";
	private String cur = "";
	/**
	 * Holds 1 normally and 2 during the 2.5 second window after a first back press. A press while
	 * it is 2 closes the app.
	 */
	private double backcount = 0;
	/**
	 * Byte counts written by getsize and getusedsize. Listview2Adapter reads them straight after
	 * calling both, to work out the percentage for that row.
	 */
	private double storagetotal = 0;
	private double storageused = 0;
	
	/**
	 * Results of scan: the matching paths, with their count returned as the result.
	 */
	private ArrayList<String> filter = new ArrayList<>();
	/**
	 * Listings for depths one to seven of the walk. out gathers every entry that is not a
	 * directory.
	 */
	private ArrayList<String> dir = new ArrayList<>();
	private ArrayList<String> dir2 = new ArrayList<>();
	private ArrayList<String> dir3 = new ArrayList<>();
	private ArrayList<String> dir4 = new ArrayList<>();
	/**
	 * Stack whose head (index pos, always 0) is the cursor into dir4.
	 */
	private ArrayList<Double> num = new ArrayList<>();
	private ArrayList<String> dir5 = new ArrayList<>();
	private ArrayList<String> dir6 = new ArrayList<>();
	private ArrayList<String> dir7 = new ArrayList<>();
	private ArrayList<String> out = new ArrayList<>();
	private ArrayList<String> list = new ArrayList<>();
	/**
	 * Volume entries, each with the keys name, path, brand and free. The adapters and the volume
	 * tap handler read it by position, so a row position must match the list index.
	 */
	private ArrayList<HashMap<String, Object>> dispositivos = new ArrayList<>();
	
	/**
	 * One Intent is reused for every screen this activity opens. Extras put by an earlier tap stay
	 * on it, so a later start also carries, for example, a previous "type".
	 */
	private Intent intent = new Intent();
	/**
	 * Holds whichever TimerTask was scheduled last: the back-press reset or the getPaths retry.
	 */
	private TimerTask back;
	private GridView gridView;
	private Listview2Adapter gridadapter;
	/**
	 * Extensions are written in lower case with the dot. scan lower-cases each path before
	 * matching, so "SONG.MP3" counts as ".mp3".
	 */
	private final String[] extaudio = {".mp3",".flac",".wav"};
	private final String[] extimages = {".jpg",".jpeg",".png",".gif"};
	private final String[] extvideo = {".mp4",".avi",".flv",".webm"};
	private final String[] extapk = {".apk"};
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// The layout must be inflated before initialize runs, because findViewById returns views
		// only from the content set here.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.inicio);
		initialize(_savedInstanceState);
		
		// From API 23 on, storage read access is granted at run time. When it is missing, it is
		// requested with code 1000 and initializeLogic waits for onRequestPermissionsResult. Below
		// 23 the install-time grant applies and logic starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
			}
			else {
				initializeLogic();
			}
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Logic starts for request code 1000 whatever the grant result, since _grantResults is not
		// read.
		if (_requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		// Binds each field to its view in R.layout.inicio. The click listeners below depend on
		// these bindings.
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		top = (LinearLayout) findViewById(R.id.top);
		graphs = (LinearLayout) findViewById(R.id.graphs);
		listview1 = (ListView) findViewById(R.id.listview1);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		textview1 = (TextView) findViewById(R.id.textview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		textview12 = (TextView) findViewById(R.id.textview12);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		textview13 = (TextView) findViewById(R.id.textview13);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		audioctn = (LinearLayout) findViewById(R.id.audioctn);
		videoctn = (LinearLayout) findViewById(R.id.videoctn);
		audiobtn = (LinearLayout) findViewById(R.id.audiobtn);
		audiobtn2 = (LinearLayout) findViewById(R.id.audiobtn2);
		audioic = (TextView) findViewById(R.id.audioic);
		textview7 = (TextView) findViewById(R.id.textview7);
		audiotxt = (TextView) findViewById(R.id.audiotxt);
		videobtn = (LinearLayout) findViewById(R.id.videobtn);
		videobtn2 = (LinearLayout) findViewById(R.id.videobtn2);
		videoic = (TextView) findViewById(R.id.videoic);
		textview10 = (TextView) findViewById(R.id.textview10);
		videotxt = (TextView) findViewById(R.id.videotxt);
		apkctn = (LinearLayout) findViewById(R.id.apkctn);
		imagectn = (LinearLayout) findViewById(R.id.imagectn);
		apkbtn = (LinearLayout) findViewById(R.id.apkbtn);
		apkbtn2 = (LinearLayout) findViewById(R.id.apkbtn2);
		apkic = (TextView) findViewById(R.id.apkic);
		textview11 = (TextView) findViewById(R.id.textview11);
		apktxt = (TextView) findViewById(R.id.apktxt);
		imagebtn = (LinearLayout) findViewById(R.id.imagebtn);
		imagebtn2 = (LinearLayout) findViewById(R.id.imagebtn2);
		imageic = (TextView) findViewById(R.id.imageic);
		textview9 = (TextView) findViewById(R.id.textview9);
		imagetxt = (TextView) findViewById(R.id.imagetxt);
		downloadsctn = (LinearLayout) findViewById(R.id.downloadsctn);
		downloadsbtn = (LinearLayout) findViewById(R.id.downloadsbtn);
		downloadsbtn2 = (LinearLayout) findViewById(R.id.downloadsbtn2);
		downloadic = (TextView) findViewById(R.id.downloadic);
		textview6 = (TextView) findViewById(R.id.textview6);
		// Private preferences named "db", the same store onPostExecute writes counts to.
		app = getSharedPreferences("db", Activity.MODE_PRIVATE);
		
		// Opens HomeActivity for the tapped volume. For a volume named "Memoria Interna" at
		// "/storage/emulated/0", the title extra reads "Memoria Interna > 0" and the free extra
		// reads, for example, "12 GB disp. de 64 GB".
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				try{
					intent.setClass(getApplicationContext(), HomeActivity.class);
					cur = dispositivos.get(_param3).get("path").toString();
					File file = new File(cur);
					// getsize also overwrites storagetotal as a side effect.
					tot = getsize(file);
					intent.putExtra("path", dispositivos.get(_param3).get("path").toString());
					intent.putExtra("title", dispositivos.get(_param3).get("name").toString().concat(" > ".concat(Uri.parse(dispositivos.get(_param3).get("path").toString()).getLastPathSegment())));
					intent.putExtra("free", dispositivos.get(_param3).get("free").toString().concat(" de ".concat(tot)));
					// Running scans see this flag and stop. onResume clears it and counts again
					// when the user returns.
					iscancel = true;
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// Cancels a new, never-executed task. The scans already running stop through
					// iscancel, set just above.
					new scanfiles(null, null, null, null).cancel(true);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}catch(Exception e){
					_getpat();
				}
			}
		});
		
		// Returning true consumes the long press, so no click follows it.
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				
				return true;
			}
		});
		
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, final int _param3, long _param4) {
				
			}
		});
		
		// Re-reads the volume list on demand.
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_getpat();
			}
		});
		
		audiobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			}
		});
		
		// Each category tile opens BycategoryActivity with its own "type": "audios", "videos",
		// "apps", "images" or "downloads". The no-animation flag and overridePendingTransition(0,
		// 0) remove the transition, and iscancel stops the scans so onResume reruns them.
		audiobtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), BycategoryActivity.class);
				intent.putExtra("type", "audios");
				// setFlags replaces all flags on the shared intent, which drops any flag left by
				// an earlier tap.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				iscancel = true;
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		videobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			}
		});
		
		videobtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), BycategoryActivity.class);
				intent.putExtra("type", "videos");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				iscancel = true;
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		apkbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			}
		});
		
		apkbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), BycategoryActivity.class);
				intent.putExtra("type", "apps");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				iscancel = true;
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		imagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			}
		});
		
		imagebtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), BycategoryActivity.class);
				intent.putExtra("type", "images");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				iscancel = true;
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		downloadsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			}
		});
		
		downloadsbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setClass(getApplicationContext(), BycategoryActivity.class);
				intent.putExtra("type", "downloads");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				iscancel = true;
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}
	
	private void initializeLogic() {
		// Back-press state starts at 1, one press away from the exit prompt.
		backcount = 1;
		internalpath = FileUtil.getExternalStorageDir();
		getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFFFFF"));
		// The four tasks are queued first. The labels then show the saved counts until each task's
		// onPostExecute replaces them.
		new scanfiles(internalpath, extaudio, audiotxt, "audiotxt").execute();
		new scanfiles(internalpath, extimages, imagetxt, "imagetxt").execute();
		new scanfiles(internalpath, extvideo, videotxt, "videotxt").execute();
		new scanfiles(internalpath, extapk, apktxt, "apktxt").execute();
		// An empty string means no count has been saved yet for that key, so the label keeps its
		// layout text.
		if (!app.getString("audiotxt", "").equals("")) {
			audiotxt.setText(app.getString("audiotxt", ""));
		}
		if (!app.getString("imagetxt", "").equals("")) {
			imagetxt.setText(app.getString("imagetxt", ""));
		}
		if (!app.getString("videotxt", "").equals("")) {
			videotxt.setText(app.getString("videotxt", ""));
		}
		if (!app.getString("apktxt", "").equals("")) {
			apktxt.setText(app.getString("apktxt", ""));
		}
		// The icon labels use the solid font, so their text renders as glyphs. boxparams later
		// sizes them.
		audioic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/solid.otf"), Typeface.NORMAL);
		videoic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/solid.otf"), Typeface.NORMAL);
		imageic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/solid.otf"), Typeface.NORMAL);
		apkic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/solid.otf"), Typeface.NORMAL);
		downloadic.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/solid.otf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
		// getExternalFilesDirs returns one app-specific folder per volume. getPaths turns these
		// back into volume roots.
		File[] files = getExternalFilesDirs("");
		if(files.length>0 && files != null){
			getPaths(files , InicioActivity.this);
		}
		// Each category tile gets a dark rounded background and a height of one eighth of the
		// display width.
		imagectn.setLayoutParams(boxparams(InicioActivity.this, imagectn, imagebtn2, imageic));
		audioctn.setLayoutParams(boxparams(InicioActivity.this, audioctn, audiobtn2, audioic));
		apkctn.setLayoutParams(boxparams(InicioActivity.this, apkctn, apkbtn2, apkic));
		videoctn.setLayoutParams(boxparams(InicioActivity.this, videoctn, videobtn2, videoic));
		imagectn.setLayoutParams(boxparams(InicioActivity.this, imagectn, imagebtn2, imageic));
		downloadsctn.setLayoutParams(boxparams(InicioActivity.this, downloadsctn, downloadsbtn2, downloadic));
		// top is removed from its parent so that _setActionbarTitle can set it as the action bar's
		// custom view. A view can have only one parent.
		linear2.removeView(top);
		listview1.setElevation(10);
		// The grid shares dispositivos with listview1, so both show the same volumes in the same
		// order.
		gridadapter = new Listview2Adapter(dispositivos);
		GridView gridview = new GridView(InicioActivity.this);
		gridview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		gridview.setBackgroundColor(Color.parseColor("#263238"));
		gridview.setGravity(Gravity.CENTER);
		// One column per volume puts the usage rings side by side. The count is fixed at the size
		// of the list at this moment.
		gridview.setNumColumns(dispositivos.size());
		gridview.setVerticalSpacing(0);
		gridview.setHorizontalSpacing(0);
		gridview.setAdapter(gridadapter);
		graphs.addView(gridview);
		graphs.setGravity(Gravity.CENTER);
		_setActionbarTitle("Archivos");
		textview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
		textview7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
		textview9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
		textview10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
		textview11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
		textview12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
		textview13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A tap that opened another screen set iscancel, and the scans cut short showed nothing,
		// so they count again on return.
		if (iscancel) {
			// Cleared before the new tasks start. If it were left set, scan would return 0 at once
			// and onPostExecute would skip the result.
			iscancel = false;
			new scanfiles(internalpath, extaudio, audiotxt, "audiotxt").execute();
			new scanfiles(internalpath, extimages, imagetxt, "imagetxt").execute();
			new scanfiles(internalpath, extvideo, videotxt, "videotxt").execute();
			new scanfiles(internalpath, extapk, apktxt, "apktxt").execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending back-press and retry tasks, so none runs against a destroyed activity.
		_timer.cancel();
	}
	
	@Override
	public void onBackPressed() {
		// Double press to exit. The first press shows a hint, raises backcount to 2 and schedules
		// a reset to 1 after 2500 ms. A second press inside that window finds 2 and closes the
		// app.
		if (backcount == 2) {
			_Close();
		}
		else {
			SketchwareUtil.showMessage(getApplicationContext(), "Presiona atrás de nuevo para salir");
			backcount++;
			back = new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on the timer's own thread. The reset is posted to the UI
					// thread, where onBackPressed reads backcount.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							backcount = 1;
						}
					});
				}
			};
			_timer.schedule(back, 2500);
		}
	}
	
	// Walks the directory tree up to seven levels deep and counts distinct files ending with ext
	public Integer scan(String path, final String ext){
		// Each level loop uses its for counter only to count entries. The real index is the
		// matching cursor field. Setting the counter to the list size ends the loop early after a
		// cancel.
		n=0;
		out.clear();
		FileUtil.listDir(path, dir);
		
		// A flag set before the walk starts returns 0 without listing anything deeper.
		if(iscancel){
			return 0;
		}
		else{
			for(int _repeat20 = 0; _repeat20 < dir.size(); _repeat20++) {
				if(iscancel){
					_repeat20 = dir.size();
				}
				else{
					// A directory is listed and walked one level down. Any other entry is
					// collected into out.
					if(FileUtil.isDirectory(dir.get((int)(n)))){
						FileUtil.listDir(dir.get((int)(n)), dir2);
						n2=0;
						if(iscancel){
							return 0;
						}
						else{
							for(int _repeat95 = 0; _repeat95 < dir2.size(); _repeat95++) {
								if(iscancel){
									_repeat95 = dir2.size();
								}
								else{
									if(FileUtil.isDirectory(dir2.get((int)(n2)))){
										FileUtil.listDir(dir2.get((int)(n2)), dir3);
										n3=0;
										if(iscancel){
											return 0;
										}
										else{
											for(int _repeat170 = 0; _repeat170 < dir3.size(); _repeat170++) {
												if(iscancel){
													_repeat170 = dir3.size();
												}
												else{
													if(FileUtil.isDirectory(dir3.get((int)(n3)))){
														FileUtil.listDir(dir3.get((int)(n3)), dir4);
														// pos stays 0. num.add(0, x) inserts rather than
														// replaces, so num.get(0) is always the newest
														// cursor value and older values move back.
														pos=0;
														num.add((int)(pos),(double)(0));
														if(iscancel){
															return 0;
														}
														else{
															for(int _repeat242 = 0; _repeat242 < dir4.size(); _repeat242++) {
																if(iscancel){
																	_repeat242 = dir4.size();
																}
																else{
																	// The cursor into dir4 is read from the head of num.
																	if(FileUtil.isDirectory(dir4.get((int)num.get((int)(pos)).doubleValue()))){
																		FileUtil.listDir(dir4.get((int)num.get((int)(pos)).doubleValue()), dir5);
																		n4=0;
																		if(iscancel){
																			return 0;
																		}
																		else{
																			for(int _repeat315 = 0; _repeat315 < dir5.size(); _repeat315++) {
																				// From this depth on, iscancel is checked only after
																				// each listing, not for each entry.
																				if(FileUtil.isDirectory(dir5.get((int)(n4)))){
																					FileUtil.listDir(dir5.get((int)(n4)), dir6);
																					n5=0;
																					if(iscancel){
																						return 0;
																					}
																					else{
																						for(int _repeat388 = 0; _repeat388 < dir6.size(); _repeat388++) {
																							if(FileUtil.isDirectory(dir6.get((int)(n5)))){
																								FileUtil.listDir(dir6.get((int)(n5)), dir7);
																								n6=0;
																								if(iscancel){
																									return 0;
																								}
																								else{
																									for(int _repeat440 = 0; _repeat440 < dir7.size(); _repeat440++) {
																										// At the seventh depth, directories are skipped
																										// rather than walked, so files nested deeper are not
																										// counted.
																										if(FileUtil.isDirectory(dir7.get((int)(n6)))){
																											n6++;
																										}
																										else{
																											out.add(dir7.get((int)(n6)));
																											n6++;
																										}
																									}
																								}
																								n5++;
																							}
																							else{
																								out.add(dir6.get((int)(n5)));
																								n5++;
																							}
																						}
																					}
																					n4++;
																				}
																				else{
																					out.add(dir5.get((int)(n4)));
																					n4++;
																				}
																			}
																		}
																		// Advances the dir4 cursor by pushing the
																		// incremented value onto the head of num.
																		num.add((int)(pos),(double)(num.get((int)(pos)) + 1));
																	}
																	else{
																		out.add(dir4.get((int)num.get((int)(pos)).doubleValue()));
																		num.add((int)(pos),(double)(num.get((int)(pos)) + 1));
																	}
																}
															}
														}
														n3++;
													}
													else{
														out.add(dir3.get((int)(n3)));
														n3++;
													}
												}
											}
										}
										n2++;
									}
									else{
										out.add(dir2.get((int)(n2)));
										n2++;
									}
								}
							}
						}
						n++;
					}
					else{
						out.add(dir.get((int)(n)));
						n++;
					}
				}
			}
		}
		
		// The match state lives in fields, so it is reset on each call. Otherwise the counts of
		// earlier extensions would mix into this one.
		filter.clear();
		done = "";
		db=0;
		filters=0;
		if(iscancel){
			return 0;
		}
		else{
			// db walks through out. filters is the insertion index and always equals
			// filter.size().
			for(int _repeat20 = 0; _repeat20 < out.size(); _repeat20++) {
				// Only entries ending with ext, in any case, are kept; done holds every accepted path
				// followed by ";", and a path whose text plus ";" already appears there is skipped.
				// So "/a/x.mp3" is skipped once "/b/a/x.mp3;" has been recorded.
				if(out.get((int)(db)).toLowerCase().endsWith(ext)){
					if(!done.contains(out.get((int)(db)).concat(";"))){
						filter.add((int)(filters), out.get((int)(db)));
						done = done.concat(out.get((int)(db)).concat(";"));
						db++;
						filters++;
					}
					else{
						db++;
					}
				}
				else{
					db++;
				}
			}
			// Gives the number of distinct matching paths for this one extension. scanfiles adds
			// these numbers across a category's extensions.
			return filter.size();
		}
	}
	  
	  
	private void _task () {
	}
	
	/**
	 * Rebuilds the volume list. It is called by the refresh icon, by a failed volume tap and by
	 * the getPaths retry.
	 */
	private void _getpat() {
		File[] files = getExternalFilesDirs("");
		if(files.length>0 && files != null){
			getPaths(files , InicioActivity.this);
		}
	}
	
	
	/**
	 * Row adapter for the volume list. getCount uses _data, but getView reads dispositivos
	 * directly. It is always built with dispositivos, so the two match.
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
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled row is reused, so every field below must be set again on each call.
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
			
			imageview1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			name.setText(dispositivos.get(_position).get("name").toString());
			date.setText(dispositivos.get(_position).get("free").toString());
			// brand picks the icon: "sdcard" for the internal volume, "extsd" for a removable one.
			if(dispositivos.get(_position).get("brand").toString().equals("sdcard"))
			{
				imageview1.setImageResource(R.drawable.ic_smartphone_white);
			}
			else if(dispositivos.get(_position).get("brand").toString().equals("extsd"))
			{
				imageview1.setImageResource(R.drawable.ic_sd_card_white);
			}
			else if(dispositivos.get(_position).get("brand").toString().equals("usb"))
			{
				imageview1.setImageResource(R.drawable.ic_usb_white);
			}
			// A path whose last segment is "0", as in "/storage/emulated/0", is labeled "SD
			// interna". Any other volume shows its last segment.
			if(Uri.parse(dispositivos.get(_position).get("path").toString()).getLastPathSegment().equals("0"))
			{
				size.setText("SD interna");
			}
			else
			{
				size.setText(Uri.parse(dispositivos.get(_position).get("path").toString()).getLastPathSegment());
			}
			imageview2.setVisibility(View.GONE);
			name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
			size.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
			// Each row's icon gets a fresh rounded dark background.
			GradientDrawable _getroundedBackground = new GradientDrawable(); _getroundedBackground.setColor(Color.parseColor("#233238")); _getroundedBackground.setCornerRadius(10);
			imageview1.setBackground((_getroundedBackground));
			return _view;
		}
	}
	
	/**
	 * Hides the text title and shows the top view as the action bar's custom view.
	 */
	private void _setActionbarTitle(final String _title) {
		
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			
			getActionBar().setCustomView(top);
			getActionBar().setElevation(0);
	}
	
	private void _mediascanner(final String _path, final String _types) {
	}
	
	
	public File getPaths(final File[] _f , final Context _context) {
		try{
					// Cleared first, so repeated calls rebuild the list instead of adding to it.
					dispositivos.clear();
					// If the package data dir is internalpath followed by S, then deletepath is S.
					// Removing S from each app folder V + S leaves the volume root V.
					String deletepath = FileUtil.getPackageDataDir(_context).replace(internalpath,"");
					for(int i = 0; i < _f.length; i++) {
							String path = _f[i].toString();
							String apppat = path.replace(deletepath,"");
							File file = new File(apppat);
						// Free space is read for every folder, including ones skipped below as
						// unmounted.
						free = getfreesize(file);
						// A root containing internalpath is the internal volume. Any other root is
						// kept only if Environment reports it as mounted, and the rest are skipped
						// by continue before the add.
						if(apppat.contains(internalpath)){
							
							tempstorg = new HashMap<>();
							tempstorg.put("name", "Memoria Interna");
							tempstorg.put("path", apppat);
							tempstorg.put("brand", "sdcard");
							tempstorg.put("free", free);
						}
						else{
							
							if(Environment.getStorageState(new File(apppat)).equals(Environment.MEDIA_MOUNTED)){
								
								tempstorg = new HashMap<>();
								tempstorg.put("name", "Memoria Extraible");
								tempstorg.put("path", apppat);
								tempstorg.put("brand", "extsd");
								tempstorg.put("free", free);
							}
							else{
								continue;
							}
						}
						dispositivos.add(tempstorg);
					}
					// New adapters are set so the rows show the rebuilt list.
					listview1.setAdapter(new Listview1Adapter(dispositivos));
					gridView.setAdapter(new Listview1Adapter(dispositivos));
					gridView.setNumColumns(dispositivos.size());
					back.cancel();
		}
		catch(Exception e){
					back = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									_getpat();
									back.cancel();
								}
							});
						}
					};
					_timer.schedule(back, 1000);
		}
		// Always returns null. The callers use only the side effects on dispositivos and the
		// lists.
		return null;
	}
	
	
	/**
	 * The box height is the display width divided by 8. For example, 1080 px gives 135 px boxes
	 * and, by integer division, 67 px icon text. Weight 1 makes the tiles in a row share the width
	 * equally. The caller applies the returned params.
	 */
	public LinearLayout.LayoutParams boxparams(Context _context, LinearLayout _layout, View _button, TextView _icon) {
		int boxheight = SketchwareUtil.getDisplayWidthPixels(_context) / 8;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, boxheight, 1.0f);
		_layout.setGravity(Gravity.CENTER);
		params.setMargins(4, 4, 4, 4);
		GradientDrawable _boxBackground = new GradientDrawable(); _boxBackground.setColor(Color.parseColor("#263238")); _boxBackground.setCornerRadius(10);
		_layout.setBackground(_boxBackground);
		_layout.setElevation(5);
		_icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, boxheight / 2);
		return params;
	}
	 
		/**
		 * Grid cell adapter that draws each volume's name, sizes and usage ring.
		 */
		public class Listview2Adapter extends BaseAdapter {
			ArrayList<HashMap<String, Object>> _data;
			public Listview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
				LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View _view = _v;
				if (_view == null) {
					_view = _inflater.inflate(R.layout.freespace, null);
				}
				final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
				final LinearLayout linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
				final ImageView chart = (ImageView) _view.findViewById(R.id.chart);
				final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
				final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
				final TextView title = (TextView) _view.findViewById(R.id.title);
				final TextView total = (TextView) _view.findViewById(R.id.total);
				final LinearLayout linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
				final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
				final TextView free = (TextView) _view.findViewById(R.id.free);
				final LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
				final TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
				final TextView used = (TextView) _view.findViewById(R.id.used);
				
				// cur is overwritten for each cell drawn, so it ends up holding the path of the
				// last cell.
				cur = dispositivos.get(_position).get("path").toString();
				title.setText(dispositivos.get(_position).get("name").toString());
				free.setText(dispositivos.get(_position).get("free").toString());
				File file = new File(cur);
				// getsize must run before the percentage below, because it sets storagetotal for
				// this volume.
				total.setText(getsize(file));
				// getusedsize ends its text with " disp." and sets storageused. The label removes
				// "disp.", keeping the space before it.
				used.setText(getusedsize(file).replace("disp.",""));
				
				// The percentage is truncated to an integer. For example, 48 GB used of 64 GB
				// gives 75.
				chart.setImageBitmap(CircularProgress((int)(100 * storageused / storagetotal)));
				title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bold.ttf"), Typeface.NORMAL);
				free.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
				used.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
				total.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
				textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
				textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/medium.ttf"), Typeface.NORMAL);
				
				return _view;
			}
		}
		
		
		public String getfreesize(File path){
				// The free byte count is the block size times the number of blocks available.
				StatFs stat = new StatFs(path.getPath());
				
				long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
				
				
				// digitGroups is the power of 1024 that picks the unit. For example, 5,368,709,120
				// bytes gives log1024 ≈ 3.2, so 3, and the result reads "5 GB". A value of 0 bytes
				// gives log10(0) = -Infinity, so the group is held at 0 and reads "0 B disp.".
				int digitGroups = Math.max(0, (int) (Math.log10(bytesAvailable)/Math.log10(1024)));
				return new DecimalFormat("#,##0.#").format(bytesAvailable/Math.pow(1024, digitGroups)) + " " + units[digitGroups]+" disp.";
		}
		public String getsize(File path){
				StatFs stat = new StatFs(path.getPath());
				
				// Total bytes are the block size times the block count. The value is also stored
				// in storagetotal for the usage ring.
				long bytesTotal = (long) stat.getBlockSize() * stat.getBlockCount();
				storagetotal = bytesTotal;
				// The unit works as in getfreesize. For example, 68,719,476,736 bytes gives
				// log1024 = 3.6, so 3, and the text reads "64 GB".
				int digitGroups = (int) (Math.log10(bytesTotal)/Math.log10(1024));
				return new DecimalFormat("#,##0.#").format(bytesTotal/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		}
		
		public String getusedsize(File path){
				StatFs stat = new StatFs(path.getPath());
				
				// Used bytes are the total minus the available bytes. The value is also stored in
				// storageused for the usage ring.
				long bytesUsed = (long) stat.getBlockSize() * stat.getBlockCount() - stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
				storageused = bytesUsed;
				int digitGroups = (int) (Math.log10(bytesUsed)/Math.log10(1024));
				return new DecimalFormat("#,##0.#").format(bytesUsed/Math.pow(1024, digitGroups)) + " " + units[digitGroups]+" disp.";
		}
		
		
		/**
		 * Unit names indexed by the digitGroups power of 1024, from 0 (B) to 4 (TB).
		 */
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		  
		@Override 
		public boolean onCreateOptionsMenu(Menu _menu) { 
			// Both items are always shown. onOptionsItemSelected matches them by their title text,
			// so the titles here and there must stay equal.
			_menu.add("Settings").setIcon(R.drawable.ic_settings_white)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			_menu.add("Share").setIcon(R.drawable.ic_share)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true; 
		} 
		
		
		
		@Override 
		public boolean onOptionsItemSelected(MenuItem item) { 
			final String _itemTitle; 
			_itemTitle = item.getTitle().toString(); 
			// "Settings" breaks out and returns the superclass result. "Share" returns true
			// directly.
			switch (_itemTitle) { 
				case "Settings": 
					_settings(); 
				break; 
				case "Share": 
					 _share(); 
				return true; 
			} 
			return super.onOptionsItemSelected(item); 
		} 
		
		private void _abmenu () {
		}
		
		
		private void _settings() {
			intent.setClass(getApplicationContext(), SettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		
		
		private void _share() {
			// Shares a plain-text invitation through the system chooser, so the user picks the
			// target app.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Explorador de archivos Rocket");
			i.putExtra(Intent.EXTRA_TEXT, "Hola!! Te invito a instalar éste Gestor de Archivos!, ligero y fácil de usar LINK :http://play.google.com/store/apps/details?id=com.mimerix.zlapfm");
			startActivity(Intent.createChooser(i, "Escoge uno"));
		}
		
		
		
		private void _Close() {
		          // Finishes every activity in this task, then ends the process.
		          finishAffinity();
		          android.os.Process.killProcess(android.os.Process.myPid());
		          
		          Intent startMain = new Intent(Intent.ACTION_MAIN); 
		          startMain.addCategory(Intent.CATEGORY_HOME); 
		          startActivity(startMain); 
		}
		
		
		private void _getsize() {
		}
		
		
		/**
		 * Draws a 300×300 ring: a pale full circle of radius 140 and stroke 20 under an amber arc
		 * in the same circle. The arc starts at 270°, the top, and sweeps 360 × percent / 100
		 * degrees in integer math, so 75 gives 270°.
		 */
		private Bitmap CircularProgress(int percent) {
			Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(bmp);
			Paint p = new Paint();
			p.setColor(Color.parseColor("#FFECB3"));
			p.setStrokeWidth(20);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(150,150,140,p);
			p.setColor(Color.parseColor("#FFC107")); 
			p.setStrokeWidth(20); 
			p.setStyle(Paint.Style.FILL); 
			RectF oval = new RectF();
			p.setStyle(Paint.Style.STROKE);
			oval.set(10, 10, 290, 290);
			canvas.drawArc(oval, 270, 360 * percent /100, false, p);
			p.setStrokeWidth(0);
			p.setTextAlign(Paint.Align.CENTER);
			p.setColor(Color.parseColor("#FFC107"));
			p.setTextSize(90);
			p.setStyle(Paint.Style.FILL);        
			// The text is centered horizontally at x = 150. Its baseline sits a third of the text
			// size below center, 150 + 30 = 180, which roughly centers it vertically.
			canvas.drawText(percent+"%", 150, ((p.getTextSize()/3) + 150) , p);
			return bmp;
		}
		
		
		@Deprecated
		public void showMessage(String _s) {
			Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
		}
		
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
		
		@Deprecated
		public int getRandom(int _min, int _max) {
			Random random = new Random();
			// Both ends are included. For example, 1 to 6 gives nextInt(6) + 1.
			return random.nextInt(_max - _min + 1) + _min;
		}
		
		@Deprecated
		public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
			ArrayList<Double> _result = new ArrayList<Double>();
			SparseBooleanArray _arr = _list.getCheckedItemPositions();
			// Only positions still marked as checked are kept, returned as doubles.
			for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
				if (_arr.valueAt(_iIdx))
				_result.add((double)_arr.keyAt(_iIdx));
			}
			return _result;
		}
		
		@Deprecated
		public float getDip(int _input) {
			// Converts dp to pixels using the current display density.
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
		}
		
		@Deprecated
		public int getDisplayWidthPixels() {
			return getResources().getDisplayMetrics().widthPixels;
		}
		
		@Deprecated
		public int getDisplayHeightPixels() {
			return getResources().getDisplayMetrics().heightPixels;
		}
		
		
		/**
		 * Background counter for one category. It adds up scan over each of its extensions and
		 * shows the total in its label.
		 */
		class scanfiles extends AsyncTask<Object, String, Integer> {
			
			private String[] types;
			private TextView textView;
			private String path;
			private int size;
			private Integer total;
			private int i;
			private String viewname;
			
			public scanfiles(String path, String[] types, TextView textView, String viewname){
				this.path = path;
				this.types = types;
				this.viewname = viewname;
				this.textView = textView;
				i=0;
				// A task that has just been built reports isCancelled() as false, so this branch
				// sets the flag only if cancel ran first.
				if(isCancelled()){
					iscancel = true;
				}     
			}
			
			@Override
			protected Integer doInBackground(Object... params){
 
				// size is the number of extensions. total is the running sum of the matches.
				size = types.length;
				total=0;
				// Copying cancellation into iscancel lets scan, which reads only the flag, stop as
				// well.
				if(isCancelled()){
					iscancel = true;
					return null;
				}
				else{
					for(int i = 0; i < size; i++){
						if(isCancelled()){
							iscancel = true;
							break;
						}
						else{
							// scan runs on this background thread and writes the activity's shared
							// lists and cursors. For images, the matches for .jpg, .jpeg, .png and
							// .gif are added together.
							total += scan(path, types[i]);
						}
					}
					return total;
				}
			}
 
			@Override
			protected void onPostExecute(Integer total){
				// This only runs if the task is not cancelled. A scan cut short by iscancel counted
				// part of the tree at most, so it shows nothing. A zero count is shown on screen but
				// not saved, so the last non-zero count stays in the preferences.
				if(iscancel){
					return;
				}
				// The count replaces the saved or layout text in the category label.
				textView.setText(Integer.toString(total));
				if(total != 0 ){
					// commit writes the count at once under the view's key. initializeLogic reads
					// it back at the next start.
					app.edit().putString(viewname, Integer.toString(total)).commit();
				}
			}
		}
		
	}
