/*
 * Turns touches on a floating overlay view into dragging, pinch resizing and showing or hiding the
 * player controls. setTouchGestureParams looks up the seek bar and buttons, builds a risizer as
 * the pinch listener, prepares fade animations that start with the controls hidden, then installs
 * the touch listener through mover. The listener passes each event to the scale detector first,
 * moves the view and its backing layout while one finger drags, and schedules hideControls three
 * seconds after each lift. The layout params, view and window manager sit in static fields, so
 * changeUpdatedParamsParameters can reapply orientation without an instance.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.FadeOutAnimation;

public class touchGesture_service implements View.OnClickListener {


    private SeekBar seek;
    private Button closeButton, minimizeButton;
    private Button playPause;

    /**
     * 1 while one finger is down, 2 once a second pointer lands, 0 after lift; a pointer-up is not
     * handled, so after a pinch the remaining finger does not drag until the next touch-down.
     */
    private int pointNos = 0;
    /**
     * Raw screen position of the touch-down, paired with x and y, the window position at that
     * moment; moves are applied as offsets from both.
     */
    private float touchX, touchY;
    private int x, y;
    private ScaleGestureDetector detector;
    /**
     * Static, so the last view set up overwrites it and the orientation change always targets that
     * window.
     */
    private static WindowManager.LayoutParams updatedparams;
    private FadeInAnimation fadein;
    private FadeOutAnimation fadeout, fadeoutInstant;
    private FadeOutAnimation closeFadeOut, minimizeFadeOut;
    private FadeInAnimation closeFadeIn, minimizeFadeIn;
    private FadeInAnimation playPauseFadeIn;
    private FadeOutAnimation playPauseFadeOut;

    private risizer risize;
    private Runnable hideControls;
    private Handler handler;
    /**
     * Set to 1 while the seek bar fade-in runs and reset when it ends, so lifts during the fade do
     * not restart it.
     */
    private int isAnimateFadein = 0;
    private int isTouch = 0;
    private boolean shouldPause = false;
    private static View layout;
    private static boolean isMoving = false;
    private static WindowManager windowManager;

    protected touchGesture_service() {

    }

    /**
     * Must run before setAspectRatio, which uses the risizer created here; the view must contain
     * mediaSeek, close, minimize and playPause.
     */
    protected void setTouchGestureParams(final View view, final WindowManager.LayoutParams myParams, WindowManager wm, Context c,
                                         final RelativeLayout backingLayout) {
        seek = (SeekBar) view.findViewById(R.id.mediaSeek);
        closeButton = (Button) view.findViewById(R.id.close);
        minimizeButton = (Button) view.findViewById(R.id.minimize);
        playPause = (Button) view.findViewById(R.id.playPause);

        windowManager = wm;
        layout = view;
        risize = new risizer();
        // Height and Width still hold their initial 1 here; setAspectRatio later hands the real
        // values to the risizer.
        risize.setResizeParamters(view, myParams, wm, Height, Width, backingLayout);

        playPauseFadeIn = new FadeInAnimation(playPause);
        playPauseFadeOut = new FadeOutAnimation(playPause);

        fadein = new FadeInAnimation(seek);
        fadeout = new FadeOutAnimation(seek);
        fadeoutInstant = new FadeOutAnimation(seek);
        closeFadeIn = new FadeInAnimation(closeButton);
        closeFadeOut = new FadeOutAnimation(closeButton);
        minimizeFadeOut = new FadeOutAnimation(minimizeButton);
        minimizeFadeIn = new FadeInAnimation(minimizeButton);

        // A zero duration makes fadeoutInstant hide the seek bar at once on touch-down.
        fadeoutInstant.setDuration(0);
        fadeout.animate();
        minimizeFadeOut.setDuration(0).animate();
        closeFadeOut.setDuration(0).animate();
        playPauseFadeOut.setDuration(300).animate();


        // The risizer receives the pinch callbacks, so resizing happens outside this class.
        detector = new ScaleGestureDetector(c, risize);


        handler = new Handler();
        // Hides the controls again after a period without touches
        hideControls = new Runnable() {
            public void run() {
                shouldPause = false;
                fadeout.animate();
                playPauseFadeOut.setDuration(300).animate();
                minimizeFadeOut.setDuration(300).animate();
                closeFadeOut.setDuration(300).animate();
            }
        };

        mover(view, myParams, wm, backingLayout);

    }


    private void mover(final View view, final WindowManager.LayoutParams myParams, final WindowManager wm, final RelativeLayout backingLayout) {

        updatedparams = myParams;
        view.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Runs before the switch so pinch tracking sees every event, whichever case
                // follows.
                detector.onTouchEvent(event);

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        pointNos = 1;
                        x = updatedparams.x;

                        y = updatedparams.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        // shouldPause stays true until hideControls hides the controls. A touch-down
                        // while they are still visible toggles playback and shows the returned
                        // label.
                        if (shouldPause && pointNos == 1) {
                            playPause.setText(mediaInitiater.pause());
                        }
                        // From here the controls stay visible until hideControls resets
                        // shouldPause.
                        shouldPause = true;
                        closeFadeIn.animate();
                        minimizeFadeIn.animate();
                        fadeoutInstant.animate();
                        playPauseFadeOut.setDuration(0).animate();

                        break;

                    case MotionEvent.ACTION_UP:
                        pointNos = 0;
                        if (isAnimateFadein == 0) {
                            isAnimateFadein = 1;
                            fadein
                                    .setListener(new AnimationListener() {

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            if (isAnimateFadein == 1) {
                                                isAnimateFadein = 0;
                                            }

                                        }
                                    })
                                    .animate();
                            closeFadeIn.animate();
                            minimizeFadeIn.animate();
                            playPauseFadeIn.setDuration(300).animate();
                        }


                        // Removing the pending hide first keeps only the latest timer, so controls
                        // hide 3000 ms after the last lift.
                        handler.removeCallbacks(hideControls);
                        handler.postDelayed(hideControls, 3000);
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointNos = 2;
                        break;


                    case MotionEvent.ACTION_MOVE:
                        if (pointNos == 1) {
                            // Example: window at x=100 when touched at raw 300; a move to raw 350
                            // puts the window at 150.
                            updatedparams.x = (int) (x + (event.getRawX() - touchX));
                            updatedparams.y = (int) (y + (event.getRawY() - touchY));
                            // Both windows get the same params so the backing layout stays under
                            // the view.
                            wm.updateViewLayout(backingLayout, updatedparams);
                            wm.updateViewLayout(view, updatedparams);
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // can still run.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Default 1:1 ratio until setAspectRatio is called.
     */
    private int Height = 1, Width = 1;

    public void setAspectRatio(int height, int width) {
        Height = height;
        Width = width;
        risize.videoRatio(height, width);

    }

    /**
     * Does nothing before any setup; true lets the window rotate with the sensor, false leaves
     * orientation unspecified.
     */
    public static void changeUpdatedParamsParameters(boolean fullSensor) {

        if (updatedparams != null) {

            if (fullSensor)
                updatedparams.screenOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            else
                updatedparams.screenOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            if (windowManager != null && layout != null) {
                windowManager.updateViewLayout(layout, updatedparams);
            }
        }


    }


}
