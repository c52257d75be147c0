package com.ralrino.pixoverlay.cmediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a device, done the way the system does it: the media index under
 * MediaStore's authority, what the decoder knows of each video, the launcher start, the display's
 * surface and the passing of time.
 */
public class Host {
	private static final List<String[]> rows = new ArrayList<String[]>();

	/** The media index, served under MediaStore's authority. */
	public static class MediaIndex extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE });
			for (String[] row : rows)
				cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Empties the media index and serves it under MediaStore's authority. */
	public static void installMediaIndex() {
		rows.clear();
		Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
	}

	/** Adds a video to the index and to the decoder; one with a frame gives a thumbnail. */
	public static void addVideo(String path, String title, long durationMs, String mimeType, boolean withFrame) {
		rows.add(new String[] { path, title, String.valueOf(durationMs), mimeType });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
		if (withFrame) {
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
			ShadowMediaMetadataRetriever.addFrame(path, durationMs * 1000 / 2, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		}
	}

	/** Starts MainActivity through the launcher intent and waits for its thumbnail loader. */
	public static MainActivity startMain() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		while (resources.isLoaderRunning) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	/**
	 * Starts video_service as a row tap does, creates the surface and reports a 1920x1080 video
	 * while it prepares, as the display and the decoder would.
	 */
	public static ServiceController<video_service> play(String path, long durationMs) {
		Context app = RuntimeEnvironment.getApplication();
		addVideo(path, "video", durationMs, "video/mp4", false);
		ServiceController<video_service> service = Robolectric
				.buildService(video_service.class, new Intent(app, video_service.class).putExtra("ThePath", path)).create()
				.startCommand(0, 1);
		createSurface();
		android.media.MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player(), "mOnVideoSizeChangedListener");
		size.onVideoSizeChanged(player(), 1920, 1080);
		idle(100);
		return service;
	}

	/** Creates the newest overlay's surface, as the display does once the window shows. */
	public static void createSurface() {
		SurfaceView surface = (SurfaceView) windows().get(windows().size() - 1).findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
	}

	/** The platform player that the Vitamio stand-in hands the work to. */
	public static android.media.MediaPlayer player() {
		return ReflectionHelpers.getField(mediaInitiater.mMediaPlayer, "player");
	}

	/** The overlay windows showing, in the order they were added. */
	public static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
