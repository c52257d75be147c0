/*
 * Stand-in for the easyandroidanimations library's listener (the library is not served here).
 */
package com.easyandroidanimations.library;

public interface AnimationListener {
	void onAnimationEnd(Animation animation);
}
