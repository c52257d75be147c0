/*
 * Backs a list view of videos: each VideoViewInfo becomes one row showing a thumbnail, the title
 * and the duration as h:mm:ss text. getView inflates a row or reuses a recycled one through the
 * holder stored in its tag, then fills it from the item at that position. Durations are parsed as
 * milliseconds and formatted by msToFormat, and each bound row also passes the title's first
 * character to MainActivity.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class VideoGalleryAdapter extends BaseAdapter {
	private View row;
	private MyViewHolder holder = null;
	private Context context;
	private List<VideoViewInfo> videoItems;
	LayoutInflater inflater;
	/**
	 * Caches the three child views of a row, so a recycled row skips the findViewById lookups.
	 */
	class MyViewHolder {
		ImageView videoThumb;
		TextView videoTitle, length;

		MyViewHolder(View row) {
			videoThumb = (ImageView) row.findViewById(R.id.imageView);

			videoTitle = (TextView) row.findViewById(R.id.textView);

			length = (TextView) row.findViewById(R.id.textView2);
		}
	}

	public VideoGalleryAdapter(Context context, ArrayList<VideoViewInfo> items) {
		this.context = context;
		this.videoItems = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return videoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return videoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String path(int position) {
		return videoItems.get(position).filePath;
	}

	public String title(int position) {
		return videoItems.get(position).title;
	}

	public String thumbPath(int position) {
		return videoItems.get(position).thumbPath;
	}

	/**
	 * Splits milliseconds into parts: 3725000 gives 3725 seconds, so 1 hour, 2 minutes and 5
	 * seconds, or "1:02:05", while 65000 gives "00:01:05", since only minutes and seconds are
	 * padded to two digits.
	 */
	public String msToFormat(long millis) {
		long totalSeconds = millis / 1000;
		long hours = totalSeconds / 3600;
		int minutes = (int) ((totalSeconds - (3600 * hours)) / 60);
		int seconds = (int) ((totalSeconds - (3600 * hours)) - (minutes * 60));
		String hours2 = String.valueOf(hours), minutes2 = String.valueOf(minutes), seconds2 = String.valueOf(seconds);
		if (hours < 1) {
			hours2 = "00";
		}
		if (minutes < 1) {
			minutes2 = "0";
		}
		if (seconds < 1) {
			seconds2 = "0";
		}
		if (minutes < 10) {
			minutes2 = "0" + minutes2;
		}
		if (seconds < 10) {
			seconds2 = "0" + seconds2;
		}

		return hours2 + ":" + minutes2 + ":" + seconds2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		row = convertView;
		holder = null;
		if (row == null) {
			row = inflater.inflate(R.layout.list_item, parent, false);

			holder = new MyViewHolder(row);
			row.setTag(holder);

		} else {
			holder = (MyViewHolder) row.getTag();

		}
		
		// The image is read from a file named after the title under FloatingPlayer/thumbs on
		// external storage, not from thumbPath.
		holder.videoThumb.setImageURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/FloatingPlayer/thumbs/"
				+ videoItems.get(position).title + ".jpg"));

		holder.videoTitle.setText(videoItems.get(position).title);

		// duration must hold a whole number of milliseconds and title at least one character, or
		// these two calls throw.
		holder.length.setText(msToFormat(Long.parseLong(videoItems.get(position).duration)));
		MainActivity.changeFirstLetter(videoItems.get(position).title.substring(0,1));
		
		return row;
	}

}
