/*
 * Stand-in for the easyandroidanimations library (not served here): fades the view's alpha to 0,
 * then hides it.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class FadeOutAnimation extends Animation {

	public FadeOutAnimation(View view) {
		super(view);
	}

	@Override
	public void animate() {
		view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
				ended();
			}
		});
	}
}
