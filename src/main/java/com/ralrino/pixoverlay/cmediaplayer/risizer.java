/*
 * Resizes the floating video window with a pinch: each scale event grows or shrinks the window
 * width by a fixed step and derives the height from the stored video ratio, applying the same
 * params to the backing view and the video layout. setResizeParamters must supply the window,
 * params and views before any gesture reaches onScale.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class risizer extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private static final float SCALE_BOUND_RATIO = 1f;
	private float scaleFactorX = 1;
	private float scaleFactorY = 1;
	private static float MIN_ZOOM = 1f;
	private static float MAX_ZOOM = 5f;
	private static final float ZERO = 0.0f;
	private int RESIZE_RATE = 25;

	private WindowManager wm;
	private WindowManager.LayoutParams updatedparams;
	private View layout;
	private int VIDEO_HEIGHT = 1;
	private int VIDEO_WIDTH = 1;
	private RelativeLayout backingLayout;

	private int tempSize = 0;

	protected risizer() {
	}

	/**
	 * params is kept by reference and changed in place, so sizes carry over between gestures and
	 * are seen by anyone else holding that object.
	 */
	public void setResizeParamters(View view, WindowManager.LayoutParams params, WindowManager windowManager, int height, int width,
			RelativeLayout backingLayout) {

		wm = windowManager;

		updatedparams = params;

		layout = view;
		VIDEO_HEIGHT = height;
		VIDEO_WIDTH = width;

		this.backingLayout = backingLayout;

	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// A zero previous span, as with fingers in one line, leaves that axis unscaled.
		scaleFactorX = detector.getPreviousSpanX() == ZERO ? 1 : detector.getCurrentSpanX() / detector.getPreviousSpanX();
		scaleFactorY = detector.getPreviousSpanY() == ZERO ? 1 : detector.getCurrentSpanY() / detector.getPreviousSpanY();
		// Growing adds 25 times the factor: a factor of 1.1 turns width 350 into 377.
		tempSize = (int) ((RESIZE_RATE * scaleFactorX) + updatedparams.width);

		// Growth wins if either axis spreads; shrinking needs neither factor above 1, at least one
		// below 1 and neither zero.
		if (scaleFactorX > 1 || scaleFactorY > 1) {

			updatedparams.width = tempSize;
			updatedparams.height = updatedparams.width * VIDEO_HEIGHT / VIDEO_WIDTH;

			wm.updateViewLayout(backingLayout, updatedparams);
			backingLayout.invalidate();
			wm.updateViewLayout(layout, updatedparams);
			layout.invalidate();

		} else if (scaleFactorX != ZERO && scaleFactorY != ZERO && (scaleFactorX < 1 || scaleFactorY < 1)) {

			// Shrinking stops once the width would fall to 40% of the screen width
			// With a factor of 0.9 the width drops by 25/0.9, about 27.8, so 350 becomes 322.
			tempSize = (int) ((-RESIZE_RATE / scaleFactorX) + updatedparams.width);
			if (tempSize > (resources.screenX * 0.4f)) {
				updatedparams.width = tempSize;
				updatedparams.height = updatedparams.width * VIDEO_HEIGHT / VIDEO_WIDTH;
				wm.updateViewLayout(backingLayout, updatedparams);
				backingLayout.invalidate();
				wm.updateViewLayout(layout, updatedparams);
				layout.invalidate();
			}

		}
		// Returning true makes the detector measure the next factor from this event's span, so
		// each step is relative to the last.
		return true;
	}

	/**
	 * Height comes first; the next resize step derives the window height from these.
	 */
	public void videoRatio(int height, int width) {
		VIDEO_HEIGHT = height;
		VIDEO_WIDTH = width;
	}

}
