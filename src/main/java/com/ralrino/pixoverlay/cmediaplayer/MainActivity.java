/*
 * Lists the videos found in the media index and starts the floating player for a tapped row. On
 * create it copies the screen size and the stored general settings into the static resources
 * holder and builds the settings overlays. It then fills the list. A background thread makes a
 * thumbnail for each row, saves it as a JPEG and stores it in resources.thumb. When the thread
 * ends, it binds the adapter again on the UI thread and clears resources.isLoaderRunning. A tap
 * passes the row's title and thumbnail through resources and its file path to video_service under
 * "ThePath".
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start: lists the device's videos, starts the floating player for a tapped row and opens the
 * settings overlays from the options menu.
 */
public class MainActivity extends Activity {

	public static boolean shouldRun = false;
	private ListView listView;
	private VideoGalleryAdapter adapter;
	/**
	 * Filled only in loadVideos on the main thread, before the thumbnail thread starts; that
	 * thread reads it by index afterwards.
	 */
	private final ArrayList<VideoViewInfo> videos = new ArrayList<VideoViewInfo>();
	private settings_window settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		resources.screenX = metrics.widthPixels;
		resources.screenY = metrics.heightPixels;

		// Values not yet saved fall back to notification sound on, auto close off and auto rotate
		// on.
		SharedPreferences general = getSharedPreferences("generalSettings", MODE_PRIVATE);
		resources.shouldNotifiationSound = general.getBoolean("notifSound", true);
		resources.shouldClose = general.getBoolean("autoClose", false);
		resources.autoRotate = general.getBoolean("autoRotate", true);

		settings_window.save_context(this);
		settings = new settings_window();
		settings.setup();

		listView = (ListView) findViewById(R.id.listView);
		loadVideos();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The thumbnail can still be null here if the loader has not reached this row yet
				// or the video gave no frame.
				resources.title = adapter.title(position);
				resources.notifyIcon = resources.thumb[position];
				Intent intent = new Intent(MainActivity.this, video_service.class);
				intent.putExtra("ThePath", adapter.path(position));
				startService(intent);
			}
		});
	}

	/**
	 * Reads the media index into the list, then makes the thumbnails off the main thread and shows
	 * the list again with them.
	 */
	private void loadVideos() {
		// The getString(0) to getString(3) calls below read these columns by position, so this
		// order must match them.
		String[] columns = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.MIME_TYPE };
		// A null cursor leaves the list empty, but the adapter and the loader still run over zero
		// rows.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoViewInfo info = new VideoViewInfo();
				info.filePath = cursor.getString(0);
				info.title = cursor.getString(1);
				info.duration = cursor.getString(2);
				info.mimeType = cursor.getString(3);
				// The file name comes from the title, so two videos with the same title share one
				// thumbnail file and the later one overwrites it.
				info.thumbPath = Environment.getExternalStorageDirectory() + "/FloatingPlayer/thumbs/" + info.title + ".jpg";
				videos.add(info);
			}
			cursor.close();
		}
		adapter = new VideoGalleryAdapter(this, videos);
		listView.setAdapter(adapter);

		// Set before the thread starts and cleared only in the UI-thread runnable at the end, so
		// anyone waiting on it sees it true until the rebinding is done.
		resources.isLoaderRunning = true;
		// Called with the row count before the thread writes resources.thumb[i] for each i below
		// that count.
		resources.fixArraySize(videos.size());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception ends the whole loop, so later rows keep no thumbnail, but the
				// finally block still rebinds the list and clears the flag.
				try {
					for (int i = 0; i < videos.size(); i++) {
						Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videos.get(i).filePath,
								MediaStore.Video.Thumbnails.MINI_KIND);
						resources.thumb[i] = thumb;
						// A null bitmap means the video gave no frame; it is stored as null and no
						// file is written.
						if (thumb != null) {
							File file = new File(videos.get(i).thumbPath);
							file.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(file);
							thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
							out.close();
						}
					}
				} catch (Exception ignored) {
				} finally {
					// The list may only be touched on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A new adapter binding makes new rows, so each image is read again.
							listView.setAdapter(adapter);
							resources.isLoaderRunning = false;
						}
					});
				}
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1, 2 and 3 are passed unchanged to show_settings as the overlay to open.
		menu.add(Menu.NONE, 1, Menu.NONE, "General");
		menu.add(Menu.NONE, 2, Menu.NONE, "Video");
		menu.add(Menu.NONE, 3, Menu.NONE, "Audio");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The open overlay is removed first, so only one settings overlay shows at a time.
		settings_window.remove_settings();
		settings.show_settings(item.getItemId());
		return true;
	}

	@Override
	public void onBackPressed() {
		// Only overlays 1 and 2 close on back; with overlay 3 open, back reaches the activity's
		// default handling.
		if (settings_window.current == 1 || settings_window.current == 2)
			settings_window.closeSettingsWindow();
		else
			super.onBackPressed();
	}

	/**
	 * For example, "clip" becomes "Clip"; an empty string throws from substring(0, 1).
	 */
	public static String changeFirstLetter(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}
}
