package com.ralrino.pixoverlay.cmediaplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app in Robolectric, the Android host: serves the media index from the file named by
 * -Dvideos (one video a line: path, title, duration in ms, mime type, separated by commas or
 * tabs), starts MainActivity through the launcher intent and prints each row as it shows.
 * Run: mvn -q test -Dtest=StartApp -Dvideos=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.installMediaIndex();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("videos")))) {
			String[] video = line.trim().split("\\s*[,\\t]\\s*");
			if (video.length == 4)
				Host.addVideo(video[0], video[1], Long.parseLong(video[2]), video[3], true);
		}
		MainActivity activity = Host.startMain();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		list.layout(0, 0, 1080, 1920);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.textView)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.textView2)).getText() + " | thumbnail: "
					+ (((ImageView) row.findViewById(R.id.imageView)).getDrawable() != null ? "shown" : "none"));
		}
	}
}
