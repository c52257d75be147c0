/*
 * Drives the floating video overlay in Robolectric. Before each test, it fixes a 1000x2000 screen,
 * stores an audio balance of 0.3 left and 0.7 right, and starts video_service on a 10-second video
 * through Host.play. The second overlay window is taken as the video view. Tests send it built
 * touch events and move main-looper time with Host.idle, then check the window's layout params,
 * the control visibility and the state of the player. After each test the service is destroyed.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {
	private Application app;
	private ServiceController<video_service> service;
	private View video;

	@Before
	public void startPlayer() {
		app = RuntimeEnvironment.getApplication();
		// A fixed screen size keeps the expected overlay sizes the same on any machine.
		resources.screenX = 1000;
		resources.screenY = 2000;
		resources.title = "holiday";
		// Saved before the service starts, so the player picks these volumes up when it begins
		// playing.
		app.getSharedPreferences("audioSettings", 0).edit().putFloat("audioLeft", 0.3f).putFloat("audioRight", 0.7f).commit();
		service = Host.play("/sdcard/Movies/holiday.mp4", 10000);
		// Host.play leaves two overlay windows; index 1 holds the video, and index 0 shares its
		// layout params when the window moves.
		video = Host.windows().get(1);
	}

	@After
	public void endService() {
		service.destroy();
	}

	private WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) video.getLayoutParams();
	}

	/**
	 * A single-pointer event whose down time and event time are the same moment.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void playsInAnOverlaySizedFromTheScreenAndTheVideo() {
		assertEquals(2, Host.windows().size());
		assertTrue(mediaInitiater.mMediaPlayer.isPlaying());
		assertEquals(700, params().width);
		// 700 * 1080 / 1920 gives 393 in integer division, so the height keeps the reported
		// 1920x1080 ratio.
		assertEquals(700 * 1080 / 1920, params().height);
		assertEquals(0.3f, shadowOf(Host.player()).getLeftVolume(), 0.001);
		assertEquals(0.7f, shadowOf(Host.player()).getRightVolume(), 0.001);
		SeekBar seek = (SeekBar) video.findViewById(R.id.mediaSeek);
		// The seek bar's maximum is the video's duration in milliseconds.
		assertEquals(10000, seek.getMax());
		Host.idle(2000);
		assertTrue(seek.getProgress() >= 2000);
	}

	/**
	 * Builds a two-pointer event with pointer ids 0 and 1, no meta or button state, a precision of
	 * 1 and no source or flags.
	 */
	private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		properties[1].id = 1;
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime.
		return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers down at the given half-span around (500, 400), then spread to each of the next spans. */
	private void pinch(float... halfSpans) {
		// With half-span 100, the fingers sit at (400, 300) and (600, 500), so both the horizontal
		// and the vertical span are 200.
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500 - halfSpans[0], 400 - halfSpans[0]));
		// The pointer index bits mark index 1 as the finger going down.
		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				500 - halfSpans[0], 400 - halfSpans[0], 500 + halfSpans[0], 400 + halfSpans[0]));
		for (float half : halfSpans)
			video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 500 - half, 400 - half, 500 + half, 400 + half));
		// The second finger lifts before the first so the gesture ends the way a real pinch does.
		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				500 - 100, 400 - 100, 500 + 100, 400 + 100));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400, 300));
	}

	/**
	 * Down and up at the same point with no move between them.
	 */
	private void tap() {
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 500));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 500));
	}

	@Test
	public void oneFingerDragsAndASecondFingerStopsIt() {
		int x = params().x, y = params().y;
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 500));
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 530));
		// A one-finger move of (60, 30) moves the window by the same amount.
		assertEquals(x + 60, params().x);
		assertEquals(y + 30, params().y);
		assertEquals(params(), Host.windows().get(0).getLayoutParams());

		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 530, 300, 600));
		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200, 560, 300, 600));
		// Once a second finger is down, moving the first no longer moves the window.
		assertEquals(x + 60, params().x);
		assertEquals(y + 30, params().y);
	}

	@Test
	public void pinchResizesKeepingTheVideoRatioDownToFortyPercent() {
		int width = params().width;
		pinch(100, 150, 165);
		// A pinch that spreads twice grows the width by one step of (int) 27.5, so 700 becomes 727
		// and the height 727 * 1080 / 1920 = 408.
		assertEquals((int) (25 * 1.1f + width), params().width);
		assertEquals(params().width * 1080 / 1920, params().height);

		// Twenty shrinking pinches push the width down to its floor, which must fall between 400
		// and 450.
		for (int i = 0; i < 20; i++)
			pinch(200, 150, 135);
		int smallest = params().width;
		assertTrue(smallest > 400 && smallest < 400 + 2 * 25);
		pinch(200, 150, 135);
		assertEquals(smallest, params().width);

		// Fingers one above the other have no horizontal span; the pinch still grows by one step.
		video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 300));
		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500, 300, 500, 500));
		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 500, 250, 500, 550));
		video.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 500, 200, 500, 600));
		// The width grows by 25 from the floor, and the height follows the 1920x1080 ratio.
		assertEquals(smallest + 25, params().width);
		assertEquals(params().width * 1080 / 1920, params().height);
	}

	@Test
	public void tapShowsControlsAndASecondTapPausesAndResumes() {
		Button playPause = (Button) video.findViewById(R.id.playPause);
		View[] controls = { video.findViewById(R.id.close), video.findViewById(R.id.minimize), playPause, video.findViewById(R.id.mediaSeek) };
		// Controls start hidden.
		Host.idle(500);
		for (View control : controls)
			assertEquals(View.INVISIBLE, control.getVisibility());
		tap();
		// A tap with the controls hidden shows them.
		Host.idle(500);
		for (View control : controls)
			assertEquals(View.VISIBLE, control.getVisibility());
		// Without further touches they hide again within 3 seconds.
		Host.idle(3000);
		for (View control : controls)
			assertEquals(View.INVISIBLE, control.getVisibility());

		// The first tap only shows the controls; the second, while they show, pauses.
		tap();
		tap();
		assertEquals("Play", playPause.getText().toString());
		assertFalse(mediaInitiater.mMediaPlayer.isPlaying());
		// The controls are still showing, so this tap resumes playback.
		tap();
		assertEquals("Pause", playPause.getText().toString());
		assertTrue(mediaInitiater.mMediaPlayer.isPlaying());
	}

	@Test
	public void seekingMovesThePlayerAndPlaysOn() {
		Button playPause = (Button) video.findViewById(R.id.playPause);
		tap();
		tap();
		assertEquals("Play", playPause.getText().toString());
		SeekBar seek = (SeekBar) video.findViewById(R.id.mediaSeek);
		// The listener is called directly with fromUser true, as a drag of the bar would call it.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 6000, true);
		Host.idle(10);
		assertTrue(mediaInitiater.mMediaPlayer.isPlaying());
		// Seeking while paused also starts playback again from at least the chosen 6000 ms.
		assertTrue(mediaInitiater.mMediaPlayer.getCurrentPosition() >= 6000);
		assertEquals("Playing", mediaInitiater.playState());
		assertEquals("Pause", playPause.getText().toString());

		// The controls are still visible from the two earlier taps, so one tap pauses.
		tap();
		assertFalse(mediaInitiater.mMediaPlayer.isPlaying());
		assertEquals("Play", playPause.getText().toString());
	}

	/**
	 * The stopped-service queue is read in order: first video_service stopping itself, then, once
	 * it is destroyed, notification_service.
	 */
	private void assertPlayerClosed() {
		assertEquals(video_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertTrue(Host.windows().isEmpty());
		assertNull(mediaInitiater.mMediaPlayer);
		assertEquals(notification_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aSecondVideoReplacesTheFirst() {
		Host.addVideo("/sdcard/Movies/concert.mp4", "concert", 20000, "video/mp4", false);
		// The same service instance gets a second start (start id 2) for another file.
		service.withIntent(new Intent(app, video_service.class).putExtra("ThePath", "/sdcard/Movies/concert.mp4")).startCommand(0, 2);
		Host.createSurface();
		Host.idle(100);
		// The new video replaces the first window pair instead of adding another.
		assertEquals(2, Host.windows().size());
		assertEquals(20000, mediaInitiater.mMediaPlayer.getDuration());
		// The old view is gone, so the new video window is fetched again.
		video = Host.windows().get(1);
		video.findViewById(R.id.close).performClick();
		assertPlayerClosed();
	}

	@Test
	public void anUnreadableVideoEndsThePlayer() {
		// Ends the started player first so the test can build its own service for a broken file.
		service.destroy();
		// Takes the first player's notification stop off the queue so assertPlayerClosed sees only
		// the broken player's stops.
		shadowOf(app).getNextStoppedService(); // the first player's notification_service
		// Makes opening this path throw, as an unreadable file would.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Movies/broken.mp4"), new IOException("unreadable"));
		service = Robolectric.buildService(video_service.class, new Intent(app, video_service.class).putExtra("ThePath", "/sdcard/Movies/broken.mp4"))
				.create().startCommand(0, 1);
		Host.createSurface();
		assertPlayerClosed();
	}

	@Test
	public void closeButtonEndsThePlayer() {
		video.findViewById(R.id.close).performClick();
		assertPlayerClosed();
	}

	@Test
	public void endOfVideoEndsThePlayer() {
		// Moves time past the 10000 ms duration so playback completes.
		Host.idle(11000);
		assertPlayerClosed();
	}

	@Test
	public void minimizeHidesToANotificationWhoseTapBringsItBack() {
		WindowManager.LayoutParams shown = params();
		video.findViewById(R.id.minimize).performClick();
		// Minimizing parks the window off screen at x = -2000, and window 0 follows it.
		assertEquals(-2000, params().x);
		assertEquals(params(), Host.windows().get(0).getLayoutParams());

		// Minimizing started notification_service; building it from that intent shows the
		// notification.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<notification_service> notification = Robolectric.buildService(notification_service.class, started).create()
				.startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification has id 1, shows resources.title as its title and the play state as its
		// text.
		android.app.Notification shown1 = shadowOf(manager).getNotification(1);
		assertEquals("holiday", shadowOf(shown1).getContentTitle().toString());
		assertEquals("Playing", shadowOf(shown1).getContentText().toString());

		// The notification's tap intent starts dummy_service, which restores the window and stops
		// notification_service.
		Intent tapped = shadowOf(shown1.contentIntent).getSavedIntent();
		Robolectric.buildService(dummy_service.class, tapped).create().startCommand(0, 1);
		assertEquals(shown, params());
		assertEquals(notification_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		notification.destroy();
		// Destroying notification_service removes its notification.
		assertEquals(0, shadowOf(manager).size());
	}
}
