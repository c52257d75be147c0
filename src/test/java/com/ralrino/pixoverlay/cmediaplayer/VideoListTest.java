/*
 * Tests the video list against a media index of two videos. One is a 3725000 ms video with a
 * frame; the other is a 9000 ms video without one. The activity is started through Host.startMain,
 * which waits until the thumbnail loader has finished. The list is laid out at 480x800 so its rows
 * exist as child views.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
	private MainActivity activity;
	private ListView list;

	@Before
	public void startWithTwoVideos() throws Exception {
		Host.installMediaIndex();
		Host.addVideo("/sdcard/Movies/concert.mp4", "concert", 3725000, "video/mp4", true);
		Host.addVideo("/sdcard/Movies/clip.webm", "clip", 9000, "video/webm", false);
		activity = Host.startMain();
		list = (ListView) activity.findViewById(R.id.listView);
		// Without a layout pass the list has no child rows to read.
		list.layout(0, 0, 480, 800);
	}

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private ImageView thumb(int row) {
		return (ImageView) list.getChildAt(row).findViewById(R.id.imageView);
	}

	@Test
	public void listsTheMediaIndexWithDurationsAndThumbnails() {
		assertEquals(2, list.getChildCount());
		assertEquals("concert", text(0, R.id.textView));
		// 3725000 ms is 3725 s, which is 1 h 2 min 5 s; 9000 ms shows as "00:00:09".
		assertEquals("1:02:05", text(0, R.id.textView2));
		assertEquals("clip", text(1, R.id.textView));
		assertEquals("00:00:09", text(1, R.id.textView2));

		File thumbs = new File(Environment.getExternalStorageDirectory(), "FloatingPlayer/thumbs");
		// Only the video with a frame gets a saved JPEG and a shown image.
		assertTrue(new File(thumbs, "concert.jpg").length() > 0);
		assertNotNull(thumb(0).getDrawable());
		assertFalse(new File(thumbs, "clip.jpg").exists());
		assertNull(thumb(1).getDrawable());
	}

	@Test
	public void tapStartsThePlayerWithThatFile() {
		// Tapping row 0 starts video_service with that row's file path.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(video_service.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/Movies/concert.mp4", started.getStringExtra("ThePath"));
		assertEquals("concert", resources.title);
		// The icon for the notification is the same bitmap object as the row's thumbnail.
		assertSame(resources.thumb[0], resources.notifyIcon);
	}

	@Test
	public void generalSettingsAreReadBackAtStart() throws Exception {
		// Saved before a second start so the values come from storage, not the defaults.
		RuntimeEnvironment.getApplication().getSharedPreferences("generalSettings", 0).edit().putBoolean("notifSound", false)
				.putBoolean("autoClose", true).putBoolean("autoRotate", false).commit();
		Host.startMain();
		assertFalse(resources.shouldNotifiationSound);
		assertTrue(resources.shouldClose);
		assertFalse(resources.autoRotate);
	}
}
