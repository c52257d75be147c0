/*
 * Stand-in for the easyandroidanimations library, which no registry reached here serves. Each
 * animation does its work with the platform's view animations and calls its listener when it ends.
 */
package com.easyandroidanimations.library;

import android.view.View;

public abstract class Animation {
	protected final View view;
	protected long duration = 300;
	private AnimationListener listener;

	protected Animation(View view) {
		this.view = view;
	}

	public Animation setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public Animation setListener(AnimationListener listener) {
		this.listener = listener;
		return this;
	}

	public abstract void animate();

	/** Tells the listener, if there is one, that this animation has ended. */
	protected void ended() {
		if (listener != null)
			listener.onAnimationEnd(this);
	}
}
