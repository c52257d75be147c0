/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer. Vitamio is not served by any registry reached
 * here and its native decoder and renderer cannot run on the JVM, so this class hands the work on
 * to android.media.MediaPlayer. It holds only the members that mediaInitiater calls; what Android's
 * player has no call for (video quality, cache, audio gain) is only kept here.
 */
package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Wraps one android.media.MediaPlayer, passes each call straight to it, and rewraps each listener
 * so callbacks get this object instead of the inner player.
 */
public class MediaPlayer {

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();
	private boolean useCache;
	private int videoQuality;
	private float audioAmplify = 1;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void setUseCache(boolean use) {
		useCache = use;
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	public void setPlaybackSpeed(float speed) {
		player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}

	/**
	 * Quality, cache flag and amplify ratio are only stored and never read, unlike Vitamio, which
	 * applies them to decoding and sound.
	 */
	public void setVideoQuality(int quality) {
		videoQuality = quality;
	}

	public void setAudioAmplify(float ratio) {
		audioAmplify = ratio;
	}

	public void setVolume(float left, float right) {
		player.setVolume(left, right);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stop() {
		player.stop();
	}

	public void reset() {
		player.reset();
	}

	public void release() {
		player.release();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * The int cast cuts off positions beyond int range, unlike Vitamio, whose seek takes the long
	 * as is.
	 */
	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(MediaPlayer.this);
			}
		});
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				listener.onVideoSizeChanged(MediaPlayer.this, width, height);
			}
		});
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(MediaPlayer.this, percent);
			}
		});
	}

	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				listener.onSeekComplete(MediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onError(MediaPlayer.this, what, extra);
			}
		});
	}
}
