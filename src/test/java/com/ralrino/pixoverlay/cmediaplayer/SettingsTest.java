/*
 * Tests the three settings overlays opened from MainActivity's options menu while a video plays.
 * Before each test it resets settings_window.current, serves an empty media index, starts
 * MainActivity and plays a 60-second video. Tests click the overlays' controls, then check the
 * values saved in the "generalSettings", "videoSettings" and "audioSettings" preferences. They
 * also check the effect on the playing window or player, which buttons are highlighted, the values
 * shown after setup, and how the overlays close.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity activity;
	private ServiceController<video_service> player;

	@Before
	public void startWithAVideoPlaying() throws Exception {
		// current is static, so it is set back to 0 so no overlay state carries into the next
		// test.
		settings_window.current = 0;
		Host.installMediaIndex();
		activity = Host.startMain();
		player = Host.play("/sdcard/Movies/holiday.mp4", 60000);
	}

	@After
	public void endPlayer() {
		player.destroy();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * The menu item id chooses the overlay: 1 general, 2 video, 3 audio; the newest window is the
	 * overlay just added.
	 */
	private View open(int overlay) {
		shadowOf(activity).clickMenuItem(overlay);
		View shown = Host.windows().get(Host.windows().size() - 1);
		Host.idle(400);
		return shown;
	}

	/**
	 * One event at (1, 1), dispatched to the view itself; the video choice buttons act on
	 * ACTION_DOWN alone.
	 */
	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/**
	 * A highlighted button has a blue ColorDrawable background and white text; both must hold.
	 */
	private static boolean highlighted(View button) {
		Drawable background = button.getBackground();
		return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == settingsBlue()
				&& ((Button) button).getCurrentTextColor() == Color.WHITE;
	}

	private static int settingsBlue() {
		return RuntimeEnvironment.getApplication().getResources().getColor(R.color.secondayBlue);
	}

	private static int windowFlags(int window) {
		return ((WindowManager.LayoutParams) Host.windows().get(window).getLayoutParams()).flags;
	}

	/**
	 * setProgress reports the change with fromUser false, so the listener is also called with
	 * fromUser true, as a drag would call it.
	 */
	private static void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	@Test
	public void generalSettingsAreSavedAppliedAndShownAfterARestart() throws Exception {
		View general = open(1);
		CheckBox sound = (CheckBox) general.findViewById(R.id.notification_chek);
		CheckBox foreground = (CheckBox) general.findViewById(R.id.foreground_mode_check);
		CheckBox rotate = (CheckBox) general.findViewById(R.id.auto_rotate_check);
		// With nothing saved, all three boxes show ticked; the foreground box is ticked while
		// autoClose is false.
		assertTrue(sound.isChecked() && foreground.isChecked() && rotate.isChecked());
		// The same params object is checked again after the clicks, so the orientation change must
		// reach the live window.
		WindowManager.LayoutParams window = (WindowManager.LayoutParams) Host.windows().get(1).getLayoutParams();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, window.screenOrientation);

		sound.performClick();
		foreground.performClick();
		rotate.performClick();
		// Each click saves the opposite value: sound off, autoClose on and rotation off.
		assertFalse(prefs("generalSettings").getBoolean("notifSound", true));
		assertTrue(prefs("generalSettings").getBoolean("autoClose", false));
		assertFalse(prefs("generalSettings").getBoolean("autoRotate", true));
		assertFalse(resources.shouldNotifiationSound);
		assertTrue(resources.shouldClose);
		assertFalse(resources.autoRotate);
		// Turning rotation off sets the playing window's orientation from FULL_SENSOR to
		// UNSPECIFIED.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, window.screenOrientation);

		// A new start reads the saved values back into the general overlay's boxes, so all three
		// show unticked.
		Host.startMain();
		assertFalse(((CheckBox) settings_window.layout_1.findViewById(R.id.notification_chek)).isChecked());
		assertFalse(((CheckBox) settings_window.layout_1.findViewById(R.id.foreground_mode_check)).isChecked());
		assertFalse(((CheckBox) settings_window.layout_1.findViewById(R.id.auto_rotate_check)).isChecked());
	}

	@Test
	public void videoSettingsAreSavedHighlightedAndReachTheNextWindow() {
		View video = open(2);
		// The open player window has no hardware acceleration flag.
		assertEquals(0, windowFlags(1) & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		video.findViewById(R.id.gpuCheck).performClick();
		assertTrue(prefs("videoSettings").getBoolean("hardwareAcceleration", false));
		player.destroy();
		player = Host.play("/sdcard/Movies/holiday.mp4", 60000);
		// The saved choice only reaches a window made after it, here the window of the restarted
		// player.
		assertNotEquals(0, windowFlags(Host.windows().size() - 1) & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Each pair is a button and the videoQuality it saves; the fallback 99 shows when nothing
		// was saved.
		int[][] choices = { { R.id.button2, -16 }, { R.id.button4, 16 }, { R.id.button3, 0 } };
		for (int[] choice : choices) {
			touch(video.findViewById(choice[0]), MotionEvent.ACTION_DOWN);
			assertEquals(choice[1], prefs("videoSettings").getInt("videoQuality", 99));
			assertTrue(highlighted(video.findViewById(choice[0])));
		}
		// After the last choice, button3, the other two buttons are no longer highlighted, so only
		// one shows at a time.
		assertFalse(highlighted(video.findViewById(R.id.button2)) || highlighted(video.findViewById(R.id.button4)));

		touch(video.findViewById(R.id.playback_fast), MotionEvent.ACTION_DOWN);
		// Fast saves speed 3 and slow saves 1; each choice removes the highlight from the others.
		assertEquals(3, prefs("videoSettings").getInt("playbackSpeed", 0));
		assertTrue(highlighted(video.findViewById(R.id.playback_fast)));
		assertFalse(highlighted(video.findViewById(R.id.playback_normal)));
		touch(video.findViewById(R.id.playback_slow), MotionEvent.ACTION_DOWN);
		assertEquals(1, prefs("videoSettings").getInt("playbackSpeed", 0));
		assertTrue(highlighted(video.findViewById(R.id.playback_slow)));
		assertFalse(highlighted(video.findViewById(R.id.playback_fast)));
	}

	@Test
	public void audioSettingsAreSavedAndReachThePlayer() {
		View audio = open(3);
		// Progress 3 saves 0.3 and sets the left volume at once; the right volume stays at 1.
		drag((SeekBar) audio.findViewById(R.id.audio_left_seek), 3);
		assertEquals(0.3f, prefs("audioSettings").getFloat("audioLeft", 0), 0.001);
		assertEquals(0.3f, shadowOf(Host.player()).getLeftVolume(), 0.001);
		assertEquals(1f, shadowOf(Host.player()).getRightVolume(), 0.001);
		drag((SeekBar) audio.findViewById(R.id.seekBar2), 8);
		assertEquals(0.8f, prefs("audioSettings").getFloat("audioRight", 0), 0.001);
		// Changing the right channel to 0.8 keeps the left at 0.3.
		assertEquals(0.3f, shadowOf(Host.player()).getLeftVolume(), 0.001);
		assertEquals(0.8f, shadowOf(Host.player()).getRightVolume(), 0.001);

		drag((SeekBar) audio.findViewById(R.id.volume_gain_seek), 5);
		// The gain is 1 + progress / 10, so progress 5 saves 1.5 and shows "150 %".
		assertEquals(1.5f, prefs("audioSettings").getFloat("audioAmplify", 0), 0.001);
		assertEquals("150 %", ((TextView) audio.findViewById(R.id.gain_percent)).getText().toString());
	}

	@Test
	public void storedValuesAreShownWhenTheOverlaysAreSetUpAgain() {
		// Saved values are set before setup so the new overlays are built from them.
		prefs("videoSettings").edit().putInt("videoQuality", 16).putInt("playbackSpeed", 1).commit();
		prefs("audioSettings").edit().putFloat("audioAmplify", 1.3f).commit();
		new settings_window().setup();
		assertTrue(highlighted(settings_window.layout_2.findViewById(R.id.button4)));
		assertTrue(highlighted(settings_window.layout_2.findViewById(R.id.playback_slow)));
		// The stored gain of 1.3 maps back to progress 3 and "130 %".
		assertEquals(3, ((SeekBar) settings_window.layout_3.findViewById(R.id.volume_gain_seek)).getProgress());
		assertEquals("130 %", ((TextView) settings_window.layout_3.findViewById(R.id.gain_percent)).getText().toString());

		// A quality of 5 matches none of -16, 0 or 16, so no quality button is highlighted.
		prefs("videoSettings").edit().putInt("videoQuality", 5).commit();
		new settings_window().setup();
		for (int button : new int[] { R.id.button2, R.id.button3, R.id.button4 })
			assertFalse(highlighted(settings_window.layout_2.findViewById(button)));
	}

	@Test
	public void closeButtonsAndBackFadeTheOverlaysOut() {
		for (int overlay = 1; overlay <= 3; overlay++) {
			View shown = open(overlay);
			View close = shown.findViewById(R.id.close_settings);
			// The close button acts on a down followed by an up.
			touch(close, MotionEvent.ACTION_DOWN);
			touch(close, MotionEvent.ACTION_UP);
			Host.idle(400);
			assertFalse(Host.windows().contains(shown));
		}
		// Only overlays 1 and 2 are tried, because back closes only those two.
		for (int overlay = 1; overlay <= 2; overlay++) {
			View shown = open(overlay);
			activity.onBackPressed();
			// Back does not remove the overlay at once; it stays until its 400 ms closing has run.
			assertTrue(Host.windows().contains(shown));
			Host.idle(400);
			assertFalse(Host.windows().contains(shown));
		}
		View general = open(1);
		View video = open(2);
		// Opening one overlay removes the one already open.
		assertFalse(Host.windows().contains(general));
		assertTrue(Host.windows().contains(video));
	}
}
