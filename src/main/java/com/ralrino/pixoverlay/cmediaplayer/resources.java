/*
 * Holds app-wide mutable state in static fields that other classes read and write directly.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.graphics.Bitmap;
import android.widget.SeekBar;

public class resources {
	
	public static String title="";
	public static Bitmap[] thumb;
	public static Bitmap notifyIcon = null;
	/**
	 * Screen size in pixels, 500 by 1000 until changed, from which the overlay and the resizer
	 * size the window.
	 */
	public static int screenX  = 500, screenY = 1000;
	public static SeekBar mediaSeek = null;
	public static boolean shouldCallService = true;
	public static boolean shouldClose = false;
	public static boolean shouldNotifiationSound = true;
	public static boolean autoRotate = true;
	public static boolean shouldRate = true;
	public static boolean isLoaderRunning = false;
	
	/**
	 * Replaces thumb with a new array of nulls of the given length.
	 */
	public static void fixArraySize(int size){
		thumb = new Bitmap[size];
	}

}
