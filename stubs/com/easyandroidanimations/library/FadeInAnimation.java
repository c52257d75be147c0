/*
 * Stand-in for the easyandroidanimations library (not served here): shows the view and fades its
 * alpha to 1.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation extends Animation {

	public FadeInAnimation(View view) {
		super(view);
	}

	@Override
	public void animate() {
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				ended();
			}
		});
	}
}
