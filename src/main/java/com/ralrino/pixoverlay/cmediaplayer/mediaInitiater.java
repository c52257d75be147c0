/*
 * Plays one video in a floating overlay window, with a black backing view and a layout holding the
 * surface, a seek bar and buttons. The constructor loads settings and calls init, which adds both
 * views to the WindowManager and waits for the surface; once it exists, launchVideo sets up the
 * shared static player and prepares it in the background, and onPrepared starts playback, sizes
 * the window and begins a once-a-second seek bar refresh. Player, views and window parameters are
 * static, so the static controls act on whatever init and launchVideo last set up.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;

import io.vov.vitamio.MediaPlayer;

public class mediaInitiater implements View.OnLongClickListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {

	private static Context context;
	private static final String TAG = "CMediaPlayer";
	private static final String MEDIA = "media";
	private int mVideoWidth = 1;
	private int mVideoHeight = 1;
	private static SurfaceHolder holder;
	private static SeekBar mediaSeek;
	/**
	 * Static, so the static controls and the seek Runnable can reach it without an instance.
	 */
	public static MediaPlayer mMediaPlayer;
	private static SurfaceView mPreview;

	/**
	 * Position in milliseconds, saved on pause or on a user seek and sought back to on resume.
	 */
	private static long currentpos;

	/**
	 * window_params places the overlay; window_params_hidden has the same size and flags but is
	 * shifted off screen, which hides the overlay without removing it.
	 */
	private static WindowManager.LayoutParams window_params, window_params_hidden;
	private static WindowManager window;
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	private static View layout;
	private static RelativeLayout backingLayout;
	private SharedPreferences sharedPreferencesGeneral, sharedPreferencesVideo, sharedPreferencesAudio;
	private touchGesture_service touch;
	private static LayoutInflater layoutInflater;
	private Bundle extras;
	private String videoPath = "";
	private static boolean shouldClose;
	public static boolean service_running = true;

	private Intent notificationIntent;
	/**
	 * Tracks the toggle state used by pause() and the notification text, not the player's own
	 * state.
	 */
	private static boolean isPlaying = false;

	private static ScaleInAnimation scaleIn;
	private static ScaleOutAnimation scaleOut;
	private static boolean shouldAnim = true;

	private Button close;

	/**
	 * init runs at once, so the context and the preference files must be set before it.
	 */
	public mediaInitiater(Context c, String ThePath) {
		context = c;
		videoPath = ThePath;
		sharedPreferencesGeneral = c.getSharedPreferences("generalSettings", Context.MODE_PRIVATE);
		sharedPreferencesVideo = c.getSharedPreferences("videoSettings", Context.MODE_PRIVATE);
		sharedPreferencesAudio = c.getSharedPreferences("audioSettings", Context.MODE_PRIVATE);

		notificationIntent = new Intent();
		notificationIntent.setClass(context, notification_service.class);

		init();

	}

	public void init() {

		window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The two branches differ only in FLAG_HARDWARE_ACCELERATED, which is set only when this
		// preference is true.
		if (!sharedPreferencesVideo.getBoolean("hardwareAcceleration", false)) {
			window_params = new WindowManager.LayoutParams(100, 100, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.OPAQUE);

			window_params_hidden = new WindowManager.LayoutParams(100, 100, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.OPAQUE);
			// With the default 500 by 1000 screen this is -1000 on both axes, past any edge for a
			// 100 by 100 window.
			window_params_hidden.x = -(Math.max(resources.screenX, resources.screenY));
			window_params_hidden.y = -(Math.max(resources.screenX, resources.screenY));
		} else {
			window_params = new WindowManager.LayoutParams(100, 100, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.OPAQUE);
			
			window_params_hidden = new WindowManager.LayoutParams(100, 100, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.OPAQUE);
			
			window_params_hidden.x = -(Math.max(resources.screenX, resources.screenY));
			window_params_hidden.y = -(Math.max(resources.screenX, resources.screenY));
		}

		window_params.alpha = 1;

		// autoRotate defaults to true, letting the sensor turn the overlay in every direction.
		if (sharedPreferencesGeneral.getBoolean("autoRotate", true))
			window_params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
		else
			window_params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

		window_params.screenBrightness = 10;

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout=layoutInflater.inflate(R.layout.video_surface, null);
		
		backingLayout = (RelativeLayout) layoutInflater.inflate(R.layout.black_viw, null);

		// Both views share one params object, so every later size or position change has to update
		// both to keep the backing aligned with the video.
		window.addView(backingLayout, window_params);
		window.addView(layout, window_params);

		// The player draws into this surface's holder, which launchVideo passes to setDisplay.
		mPreview = (SurfaceView) layout.findViewById(R.id.surfaceView);
		holder = mPreview.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		
		layout.setOnLongClickListener(this);
		mediaSeek = (SeekBar) layout.findViewById(R.id.mediaSeek);
		close = (Button) layout.findViewById(R.id.close);
		final Button minimize = (Button) layout.findViewById(R.id.minimize);
		
		
			minimize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Minimizing only moves the overlay off screen, so playback goes on, and
					// starts the service that shows the play state.
					showOverlay(false);
					notif();
				}
			});		
		
		
	
		mediaSeek.setOnSeekBarChangeListener(this);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stopping video_service is how the overlay closes; any exception is swallowed so
				// the click never throws.
				try {
					Intent intent = new Intent();
					intent.setClass(context, video_service.class);
					context.stopService(intent);
				} catch (Exception e) {

				}

			}
		});

		// Registered last, after every view exists, because surfaceCreated starts loading the
		// video.
		holder.addCallback(this);

	}

	@SuppressLint("InlinedApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		InitiateVideo(videoPath);

	}

	@SuppressLint("InlinedApi")
	public void InitiateVideo(final String s) {
		launchVideo(s);

		mPreview.postDelayed(new Runnable() {

			@SuppressLint("InlinedApi")
			@Override
			public void run() {
			}
		}, 1500);

	}

	public void launchVideo(String path) {
		try {
			// The static player is reused: an existing one is reset to its idle state, which
			// setDataSource and the setters below need.
			if (mMediaPlayer == null)
				mMediaPlayer = new MediaPlayer(context);
			else if (mMediaPlayer != null)
				mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setUseCache(true);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setPlaybackSpeed(0.5f);
			mMediaPlayer.setVideoQuality(sharedPreferencesVideo.getInt("videoQuality", 0));

			// Setting 1 gives 0.5x, 2 (the default) 1x and 3 2x; any other value keeps the 0.5x
			// set just above.
			switch (sharedPreferencesVideo.getInt("playbackSpeed", 2)) {
			case 1:
				mMediaPlayer.setPlaybackSpeed(0.5f);
				break;
			case 2:
				mMediaPlayer.setPlaybackSpeed(1);
				break;
			case 3:
				mMediaPlayer.setPlaybackSpeed(2);
				break;
			default:
				break;
			}
			
			// Preparation finishes in the background and continues in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A video that cannot be set up ends the player as its end does.
			onCompletion(mMediaPlayer);
		}

		// A new gesture handler is built on every launch, tied to the current layout, params and
		// window; onVideoSizeChanged later hands it the aspect ratio.
		touch = new touchGesture_service();
		touch.setTouchGestureParams(layout, window_params, window, context, backingLayout);

	}

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		shouldClose = true;
		if (shouldClose) {
			// Asks the system to stop video_service, as the close button does.
			Intent intent = new Intent();
			intent.setClass(context, video_service.class);
			context.stopService(intent);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero side keeps the last known size, 1 by 1 at first, so a zero side is never passed
		// on.
		if (width == 0 || height == 0) {
			// Height comes before width in this call.
			touch.setAspectRatio(mVideoHeight, mVideoWidth);
		} else {
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;
			touch.setAspectRatio(mVideoHeight, mVideoWidth);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		mIsVideoReadyToBePlayed = true;
		startVideoPlayback();

		// Audio settings default to 1 for amplification and for both channels.
		mMediaPlayer.setAudioAmplify(sharedPreferencesAudio.getFloat("audioAmplify", 1));
		mMediaPlayer.setVolume(sharedPreferencesAudio.getFloat("audioLeft", 1), sharedPreferencesAudio.getFloat("audioRight", 1));

		// The maximum is the duration in milliseconds, the same unit getCurrentPosition gives the
		// refresh loop.
		mediaSeek.setMax((int) mMediaPlayer.getDuration());

		// Starts the seek bar refresh, which keeps going only while the player reports playing.
		mediaSeekUpdate();
		isPlaying = true;

	}

	/**
	 * Text for the notification, taken from isPlaying, which pause and seek completion update.
	 */
	public static String playState() {
		if (isPlaying)
			return "Playing";
		else
			return "Paused";
	}

	public void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			// After release the static player is null, so the static controls that check for null
			// do nothing until the next launch.
			mMediaPlayer.release();
			addWindowVideo(false);
			mPreview = null;
			window = null;
			sharedPreferencesAudio = null;
			sharedPreferencesVideo = null;
			sharedPreferencesGeneral = null;
			mMediaPlayer = null;

		}
	}

	private void startVideoPlayback() {
		mMediaPlayer.start();
		try {
			// Width becomes 70% of the screen, then height follows the video: a 500-pixel screen
			// gives width 350, and a 1920 by 1080 video gives height 350*1080/1920, which is 196
			// after integer division.
			window_params.height = resources.screenY * 70 / 100;
			window_params.width = resources.screenX * 70 / 100;
			window.updateViewLayout(backingLayout, window_params);
			window.updateViewLayout(layout, window_params);
			window_params.height = window_params.width * mVideoHeight / mVideoWidth;
			window.updateViewLayout(backingLayout, window_params);
			window.updateViewLayout(layout, window_params);
		} catch (Exception e) {
		}

		MainActivity.shouldRun = true;
	}

	public void onPause() {

	}

	/**
	 * The two views are added in this order and removed together; removeViewImmediate detaches
	 * each one before returning.
	 */
	public void addWindowVideo(Boolean add) {
		if (add) {
			window.addView(backingLayout, window_params);
			window.addView(layout, window_params);
		} else if (!add) {
			window.removeViewImmediate(layout);
			window.removeViewImmediate(backingLayout);

		}

	}



	/**
	 * Copies the current position into the seek bar and schedules the next run; this setProgress
	 * is not from the user, so onProgressChanged does not seek.
	 */
	public static Runnable myMediaSeek = new Runnable() {
		public void run() {
			try {
				mediaSeek.setProgress((int) (mMediaPlayer.getCurrentPosition()));
				mediaSeekUpdate();
			} catch (Exception e) {

			}
		}
	};

	/**
	 * The chain stops once the player is not playing or any call throws, and onPrepared and
	 * resuming restart it. new Handler() binds to the calling thread's Looper, so the caller's
	 * thread needs one.
	 */
	public static void mediaSeekUpdate() {
		try {
			if (mMediaPlayer.isPlaying()) {

				new Handler().postDelayed(myMediaSeek, 1000);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Every completed seek resumes playback and resets the button, including the seek pause()
		// makes on resume and seek bar drags while paused.
		mMediaPlayer.start();
		isPlaying = true;
		((Button) layout.findViewById(R.id.playPause)).setText("Pause");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled, so the player goes on to onCompletion.
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek; the position is also saved so a later resume returns there.
		if (fromUser) {
			currentpos = progress;
			mMediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void stopPlayer() {
		mMediaPlayer.stop();
	}

	public static void changeQuality(int quality) {
		if (mMediaPlayer != null)
			mMediaPlayer.setVideoQuality(quality);
	}

	/**
	 * Uses the same 1, 2, 3 mapping as launchVideo; other values leave the speed unchanged.
	 */
	public static void changeSpeed(int speed) {
		if (mMediaPlayer != null) {
			switch (speed) {
			case 1:
				mMediaPlayer.setPlaybackSpeed(0.5f);
				break;
			case 2:
				mMediaPlayer.setPlaybackSpeed(1);
				break;
			case 3:
				mMediaPlayer.setPlaybackSpeed(2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles playback and returns the label for the button's next action: "Play" after pausing,
	 * "Pause" after resuming and "Play/Pause" when no player exists. Resuming seeks to the saved
	 * position, which also ends in onSeekComplete.
	 */
	public static String pause() {
		String playPause = "Play/Pause";
		if (mMediaPlayer != null)
			if (isPlaying) {
				isPlaying = false;
				currentpos = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.pause();
				playPause = "Play";
			} else if (!isPlaying) {

				mMediaPlayer.start();
				mMediaPlayer.seekTo(currentpos);
				playPause = "Pause";
				isPlaying = true;

				mediaSeekUpdate();
			}
		return playPause;

	}

	public static void changeVolume(float left, float right) {
		if (mMediaPlayer != null)
			mMediaPlayer.setVolume(left, right);
	}

	public static void changeAudioAmplify(float amplify) {
		if (mMediaPlayer != null)
			mMediaPlayer.setAudioAmplify(amplify);
	}

	public static void setShouldClose(boolean b) {
		shouldClose = b;

	}

	/**
	 * Each start of notification_service rebuilds its notification with the current playState.
	 */
	public void notif() {
		context.startService(notificationIntent);
	}

	// Shows the overlay at its normal position, or moves it off screen to hide it
	public static void showOverlay(boolean show) {
		if (show) {
			try {
				window.updateViewLayout(mediaInitiater.backingLayout, window_params);
				window.updateViewLayout(mediaInitiater.layout, window_params);
			} catch (Exception e) {

			}
		} else if (!show) {
			try {
				// The views stay attached, so hiding does not stop playback.
				window.updateViewLayout(mediaInitiater.backingLayout, window_params_hidden);
				window.updateViewLayout(mediaInitiater.layout, window_params_hidden);
			} catch (Exception e) {

			}
		}
	}
	


}
