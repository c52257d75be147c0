/*
 * Stand-in for the easyandroidanimations library (not served here): shows the view and scales it
 * from nothing to its full size.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class ScaleInAnimation extends Animation {

	public ScaleInAnimation(View view) {
		super(view);
	}

	@Override
	public void animate() {
		view.setAlpha(1f);
		view.setVisibility(View.VISIBLE);
		view.setScaleX(0f);
		view.setScaleY(0f);
		view.animate().scaleX(1f).scaleY(1f).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				ended();
			}
		});
	}
}
