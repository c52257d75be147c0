/*
 * Builds three floating settings panels (general, video and audio) from layouts and shows one at a
 * time as a system overlay through the WindowManager, keeping their controls in sync with three
 * SharedPreferences files. The calls must come in order: save_context stores a Context, setup
 * inflates the panels, registers this object as the listener for their buttons, checkboxes and
 * seek bars, and calls refresh to load stored values, and only then can show_settings attach a
 * panel. The static field current records which panel is attached, and the close paths fade that
 * panel out, detach it and reset current to 0. User input arrives through onTouch,
 * onCheckedChanged and onProgressChanged, which commit the new value, pass it to mediaInitiater,
 * touchGesture_service or resources, and restyle the controls. Layouts, wm and current are static,
 * so every instance shares them and the latest setup call replaces the panels.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.FadeOutAnimation;
import com.easyandroidanimations.library.ScaleInAnimation;

/**
 * Overlay windows for the general, video and audio settings.
 */

public class settings_window implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Inflaters obtained in setup from the stored context, one per panel; they are used only to
     * inflate the matching layout.
     */
    public LayoutInflater layoutInflater_1;
    public LayoutInflater layoutInflater_2;
    public static LayoutInflater layoutInflater_3;
    /**
     * Set by save_context and read by setup, refresh and show_settings; each of these dereferences
     * it, so save_context must run first.
     */
    public static Context context = null;
    /**
     * Which panel is attached: 0 none, 1 general, 2 video, 3 audio. show_settings sets it, the
     * close paths clear it before the fade starts, and remove_settings reads it.
     */
    public static int current = 0;
    /**
     * Fetched again on each show_settings call; the remove and close paths use whatever was last
     * stored, so they depend on a panel having been shown.
     */
    public static WindowManager wm;
    public WindowManager.LayoutParams myParams;
    public static LinearLayout layout_0;
    /**
     * Panel roots inflated in setup with a null parent; static, so closeSettingsWindow and
     * remove_settings can reach them without an instance.
     */
    public static LinearLayout layout_1;
    public static LinearLayout layout_2;
    public static LinearLayout layout_3;
    /**
     * One scale-in and one fade-out per panel, built in setup around that panel's root. The
     * general and video fade-outs are static so the static closeSettingsWindow can run them.
     */
    private ScaleInAnimation generalScaleIn;
    private static FadeOutAnimation generalFadeOut;
    private ScaleInAnimation videoScaleIn;
    private static FadeOutAnimation videoFadeOut;
    private ScaleInAnimation audioScaleIn;
    private FadeOutAnimation audioFadeOut;
    /**
     * Resolved from color resources in setup. A selected choice button gets COLOR_SECONDAY_BLUE
     * with white text; the other buttons in its group get light grey with COLOR_DARK_GREY text.
     */
    private int COLOR_SECONDAY_BLUE;
    private int COLOR_DARK_GREY;
    private int COLOR_PRIMARY;

    /**
     * Backed by the "videoSettings" file; refresh creates the editor, and the touch and checkbox
     * callbacks reuse it for each write.
     */
    private SharedPreferences      sharedPreferencesVideo;
    private SharedPreferences.Editor sharedPreferencesVideo_Editor;
    /**
     * In-memory copies of the stored video values: quality is -16, 0 or 16 and playback speed is
     * 1, 2 or 3.
     */
    private Boolean settings_video_gpu;
    private int     settings_video_quality;
    private int     settings_video_playbackspeed;

    /**
     * Backed by the "audioSettings" file. The channel levels and gain are stored as floats, and a
     * seek bar shows each one times 10.
     */
    private SharedPreferences      sharedPreferencesAudio;
    private SharedPreferences.Editor sharedPreferencesAudio_Editor;
    private float audioLeft;
    private float audioRight;
    private float audioGain;

    /**
     * Backed by the "generalSettings" file; holds the auto-rotate, auto-close and
     * notification-sound flags.
     */
    private SharedPreferences      sharedPreferencesGeneral;
    private SharedPreferences.Editor sharedPreferencesGeneral_Editor;
    /**
     * Must be called before setup, refresh or show_settings, because those read the static
     * context.
     */
    public static void save_context(Context context1){
        context = context1;
    }
    /**
     * Detaches the panel named by current at once, with no fade and without changing current. Any
     * exception is swallowed, for example when nothing has been shown yet and wm is still null;
     * with current 0 the switch does nothing.
     */
    public static void remove_settings(){
        try{
            switch (current){
                case 1:
                    wm.removeViewImmediate(layout_1);
                    break;
                case 2:
                    wm.removeViewImmediate(layout_2);
                    break;
                case 3:
                    wm.removeViewImmediate(layout_3);
                    break;
            }
        }catch (Exception e){

        }

    }
    /**
     * Reopens the three preference files, creates their editors and pushes the stored values into
     * every panel's controls. It needs all three layouts to be inflated, and it can be called
     * again after setup to resync the controls. The general checkboxes take their notification and
     * foreground state from fields in resources and their auto-rotate state from preferences, and
     * their listeners are attached only after setChecked, so the first refresh does not write
     * those values back.
     */
    public void refresh(){
        sharedPreferencesGeneral=context.getSharedPreferences("generalSettings", Context.MODE_PRIVATE);
        sharedPreferencesVideo=context.getSharedPreferences("videoSettings", Context.MODE_PRIVATE);
        sharedPreferencesAudio=context.getSharedPreferences("audioSettings", Context.MODE_PRIVATE);

        // The editors must exist before the setChecked calls below: setup has already attached
        // gpuCheck's listener, and a change of checked state fires onCheckedChanged, which writes
        // through the video editor.
        sharedPreferencesVideo_Editor = sharedPreferencesVideo.edit();
        sharedPreferencesAudio_Editor = sharedPreferencesAudio.edit();
        sharedPreferencesGeneral_Editor = sharedPreferencesGeneral.edit();


        // Defaults to false when the key is absent, so a fresh install shows the GPU box
        // unchecked.
        settings_video_gpu             = sharedPreferencesVideo.getBoolean("hardwareAcceleration", false);
        if(settings_video_gpu){
            ((CheckBox)layout_2.findViewById(R.id.gpuCheck)).setChecked(true);
        }else{
            ((CheckBox)layout_2.findViewById(R.id.gpuCheck)).setChecked(false);
        }
        // Maps the stored quality to a highlighted button: -16 selects button2, 0 selects button3
        // and 16 selects button4. The default of 0 highlights button3, and any other stored value
        // leaves the button colors as they are.
        settings_video_quality         = sharedPreferencesVideo.getInt("videoQuality", 0);
        switch (settings_video_quality){
            case -16:
                ((Button)layout_2.findViewById(R.id.button2)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                ((Button)layout_2.findViewById(R.id.button3)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.button4)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.button2)).setTextColor(Color.WHITE);
                ((Button)layout_2.findViewById(R.id.button3)).setTextColor(COLOR_DARK_GREY);
                ((Button)layout_2.findViewById(R.id.button4)).setTextColor(COLOR_DARK_GREY);
                break;
            case 0:
                ((Button)layout_2.findViewById(R.id.button3)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                ((Button)layout_2.findViewById(R.id.button2)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.button4)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.button3)).setTextColor(Color.WHITE);
                ((Button)layout_2.findViewById(R.id.button2)).setTextColor(COLOR_DARK_GREY);
                ((Button)layout_2.findViewById(R.id.button4)).setTextColor(COLOR_DARK_GREY);
                break;
            case 16:
                ((Button)layout_2.findViewById(R.id.button4)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                ((Button)layout_2.findViewById(R.id.button3)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.button2)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.button4)).setTextColor(Color.WHITE);
                ((Button)layout_2.findViewById(R.id.button3)).setTextColor(COLOR_DARK_GREY);
                ((Button)layout_2.findViewById(R.id.button2)).setTextColor(COLOR_DARK_GREY);
                break;
        }
        // Speeds 1, 2 and 3 map to the slow, normal and fast buttons; the default of 2 highlights
        // normal.
        settings_video_playbackspeed   = sharedPreferencesVideo.getInt("playbackSpeed", 2);
        switch (settings_video_playbackspeed){
            case 1:
                ((Button)layout_2.findViewById(R.id.playback_slow)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                ((Button)layout_2.findViewById(R.id.playback_fast)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.playback_normal)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.playback_slow)).setTextColor(Color.WHITE);
                ((Button)layout_2.findViewById(R.id.playback_fast)).setTextColor(COLOR_DARK_GREY);
                ((Button)layout_2.findViewById(R.id.playback_normal)).setTextColor(COLOR_DARK_GREY);
                break;
            case 2:
                ((Button)layout_2.findViewById(R.id.playback_normal)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                ((Button)layout_2.findViewById(R.id.playback_fast)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.playback_slow)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.playback_normal)).setTextColor(Color.WHITE);
                ((Button)layout_2.findViewById(R.id.playback_fast)).setTextColor(COLOR_DARK_GREY);
                ((Button)layout_2.findViewById(R.id.playback_slow)).setTextColor(COLOR_DARK_GREY);
                break;
            case 3:
                ((Button)layout_2.findViewById(R.id.playback_fast)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                ((Button)layout_2.findViewById(R.id.playback_normal)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.playback_slow)).setBackgroundColor(Color.LTGRAY);
                ((Button)layout_2.findViewById(R.id.playback_fast)).setTextColor(Color.WHITE);
                ((Button)layout_2.findViewById(R.id.playback_normal)).setTextColor(COLOR_DARK_GREY);
                ((Button)layout_2.findViewById(R.id.playback_slow)).setTextColor(COLOR_DARK_GREY);
                break;
        }


        // Every audio value defaults to 1.0, which puts the left and right bars at progress 10 and
        // the gain bar at progress 0.
        audioLeft      = sharedPreferencesAudio.getFloat("audioLeft", 1.0f);
        audioRight     = sharedPreferencesAudio.getFloat("audioRight", 1.0f);
        // Seek bar progress is value times 10; the gain is shifted by 1.0 first, the inverse of
        // onProgressChanged's (progress + 10) / 10. For example, a gain of 1.5 gives round(0.5 *
        // 10) = 5 and the label "150 %". setProgress reports fromUser as false, so these calls do
        // not write anything back.
        audioGain      = sharedPreferencesAudio.getFloat("audioAmplify", 1.0f);
        ((SeekBar)layout_3.findViewById(R.id.audio_left_seek)).setProgress((int)(audioLeft * 10));
        ((SeekBar)layout_3.findViewById(R.id.seekBar2)).setProgress((int)(audioRight * 10));
        ((SeekBar)layout_3.findViewById(R.id.volume_gain_seek)).setProgress((int)Math.round((audioGain - 1.0) * 10.0));
        ((TextView)layout_3.findViewById(R.id.gain_percent)).setText(String.valueOf((int)(audioGain * 100)) + " %");

        ((CheckBox)layout_1.findViewById(R.id.notification_chek)).setChecked(resources.shouldNotifiationSound);
        ((CheckBox)layout_1.findViewById(R.id.foreground_mode_check)).setChecked(!resources.shouldClose);
        ((CheckBox)layout_1.findViewById(R.id.auto_rotate_check)).setChecked(sharedPreferencesGeneral.getBoolean("autoRotate", true));

        ((CheckBox)layout_1.findViewById(R.id.notification_chek)).setOnCheckedChangeListener(this);
        ((CheckBox)layout_1.findViewById(R.id.foreground_mode_check)).setOnCheckedChangeListener(this);
        ((CheckBox)layout_1.findViewById(R.id.auto_rotate_check)).setOnCheckedChangeListener(this);

    }
    /**
     * Attaches panel i (1 general, 2 video, 3 audio) centered on screen. Any other value only
     * fetches wm and builds the params. Adding a panel that is still attached makes WindowManager
     * throw, so a panel must be closed or removed before it is shown again.
     */
    public void show_settings(int i){
        wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        // TYPE_PHONE makes this a system overlay window, which needs the overlay permission.
        // FLAG_KEEP_SCREEN_ON keeps the display on while the panel is visible, and WRAP_CONTENT
        // sizes the window to the panel.
        myParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ,PixelFormat.TRANSLUCENT);
        // With CENTER gravity, offsets of 0 place the panel in the middle of the screen.
        myParams.x = 0;
        myParams.y = 0;
        myParams.gravity = Gravity.CENTER;

        // current is set before the view is added so that a later close or remove call knows which
        // layout to detach.
        switch (i){
            case 1:
                current = 1;
                generalScaleIn.setDuration(300).animate();
                wm.addView(layout_1, myParams);
                break;
            case 2:
                current = 2;
                videoScaleIn.setDuration(300).animate();
                wm.addView(layout_2, myParams);
                break;
            case 3:
                current = 3;
                audioScaleIn.setDuration(300).animate();
                wm.addView(layout_3, myParams);
                break;
        }
    }
    /**
     * Resolves the colors, inflates the three panels, registers this object for their touch, check
     * and seek events, then loads the stored values. It must run after save_context and before
     * show_settings.
     */
    public void setup(){
        // Fetched before the null check below, so a null context fails here.
        COLOR_SECONDAY_BLUE = context.getResources().getColor(R.color.secondayBlue);
        COLOR_DARK_GREY     =  context.getResources().getColor(R.color.darkGrey);
        COLOR_PRIMARY       =   context.getResources().getColor(R.color.primaryColor);


        if (context != null) {
            layoutInflater_1 = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            layout_1 = (LinearLayout) layoutInflater_1.inflate(R.layout.setting_general,null);
            // Each panel has a close_settings view, and all three share that id; onTouch uses
            // current, not the view, to decide which panel to fade out.
            layout_1.findViewById(R.id.close_settings).setOnTouchListener(this);
            generalScaleIn = new ScaleInAnimation(layout_1);
            generalFadeOut = new FadeOutAnimation(layout_1);

            layoutInflater_2 = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            layout_2 = (LinearLayout) layoutInflater_2.inflate(R.layout.setting_video,null);
            layout_2.findViewById(R.id.close_settings).setOnTouchListener(this);
            // The quality buttons (button2 to button4) and the speed buttons are handled on
            // ACTION_DOWN in onTouch.
            layout_2.findViewById(R.id.button2).setOnTouchListener(this);
            layout_2.findViewById(R.id.button3).setOnTouchListener(this);
            layout_2.findViewById(R.id.button4).setOnTouchListener(this);
            layout_2.findViewById(R.id.playback_slow).setOnTouchListener(this);
            layout_2.findViewById(R.id.playback_normal).setOnTouchListener(this);
            layout_2.findViewById(R.id.playback_fast).setOnTouchListener(this);
            // gpuCheck's listener is attached here, before refresh runs, which is why refresh
            // creates the editors before calling setChecked.
            videoScaleIn = new ScaleInAnimation(layout_2);
            videoFadeOut = new FadeOutAnimation(layout_2);
            ((CheckBox)layout_2.findViewById(R.id.gpuCheck)).setOnCheckedChangeListener(this);

            layoutInflater_3 = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            layout_3 = (LinearLayout) layoutInflater_3.inflate(R.layout.setting_audio,null);
            // The audio panel has no touch buttons besides close; its three seek bars report to
            // onProgressChanged.
            layout_3.findViewById(R.id.close_settings).setOnTouchListener(this);
            audioScaleIn = new ScaleInAnimation(layout_3);
            audioFadeOut = new FadeOutAnimation(layout_3);
            ((SeekBar)layout_3.findViewById(R.id.audio_left_seek)).setOnSeekBarChangeListener(this);
            ((SeekBar)layout_3.findViewById(R.id.seekBar2)).setOnSeekBarChangeListener(this);
            ((SeekBar)layout_3.findViewById(R.id.volume_gain_seek)).setOnSeekBarChangeListener(this);

            // Runs last because it reads all three layouts and the resolved colors.
            refresh();
        }
    }
    /**
     * Static way to fade out and detach the general (1) or video (2) panel without a touch event.
     * current is reset before the fade starts, so a second call during the 300 ms fade finds 0 and
     * does nothing.
     */
    public static void closeSettingsWindow(){
        switch (current){
            case 1:
                current = 0;
                // The view is removed in onAnimationEnd, so it stays attached and visible while it
                // fades.
                generalFadeOut.setDuration(300).setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        wm.removeViewImmediate(layout_1);
                    }
                }).animate();

                break;
            case 2:
                current = 0;
                videoFadeOut.setDuration(300).setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        wm.removeViewImmediate(layout_2);
                    }
                }).animate();
                break;
            case 3:

                break;
        }


    }

    /**
     * Applies choice buttons on ACTION_DOWN and closes panels on ACTION_UP; ACTION_MOVE does
     * nothing. The method returns false, so the event is not consumed and the view's own touch
     * handling also runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()){
                    // For example, pressing button2 stores -16 under "videoQuality", commits it,
                    // passes -16 to mediaInitiater.changeQuality and restyles the three buttons.
                    // These are the same values refresh maps back, so the panel shows the same
                    // choice when it is next refreshed.
                    case R.id.button2:
                        settings_video_quality = -16;
                        sharedPreferencesVideo_Editor.putInt("videoQuality", settings_video_quality);
                        // commit writes to storage synchronously on the calling thread before the
                        // player is told.
                        sharedPreferencesVideo_Editor.commit();
                        mediaInitiater.changeQuality(-16);
                        ((Button)layout_2.findViewById(R.id.button2)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                        ((Button)layout_2.findViewById(R.id.button3)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.button4)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.button2)).setTextColor(Color.WHITE);
                        ((Button)layout_2.findViewById(R.id.button3)).setTextColor(COLOR_DARK_GREY);
                        ((Button)layout_2.findViewById(R.id.button4)).setTextColor(COLOR_DARK_GREY);
                        break;
                    case R.id.button3:
                        settings_video_quality = 0;
                        sharedPreferencesVideo_Editor.putInt("videoQuality", settings_video_quality);
                        sharedPreferencesVideo_Editor.commit();
                        mediaInitiater.changeQuality(0);
                        ((Button)layout_2.findViewById(R.id.button3)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                        ((Button)layout_2.findViewById(R.id.button2)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.button4)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.button3)).setTextColor(Color.WHITE);
                        ((Button)layout_2.findViewById(R.id.button2)).setTextColor(COLOR_DARK_GREY);
                        ((Button)layout_2.findViewById(R.id.button4)).setTextColor(COLOR_DARK_GREY);
                        break;
                    case R.id.button4:
                        settings_video_quality = 16;
                        sharedPreferencesVideo_Editor.putInt("videoQuality", settings_video_quality);
                        sharedPreferencesVideo_Editor.commit();
                        mediaInitiater.changeQuality(16);
                        ((Button)layout_2.findViewById(R.id.button4)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                        ((Button)layout_2.findViewById(R.id.button3)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.button2)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.button4)).setTextColor(Color.WHITE);
                        ((Button)layout_2.findViewById(R.id.button3)).setTextColor(COLOR_DARK_GREY);
                        ((Button)layout_2.findViewById(R.id.button2)).setTextColor(COLOR_DARK_GREY);
                        break;

                    // The speed buttons follow the same pattern as the quality buttons, with 1, 2
                    // and 3 stored under "playbackSpeed" and passed to mediaInitiater.changeSpeed.
                    case R.id.playback_slow:
                        settings_video_playbackspeed = 1;
                        sharedPreferencesVideo_Editor.putInt("playbackSpeed", settings_video_playbackspeed);
                        sharedPreferencesVideo_Editor.commit();
                        mediaInitiater.changeSpeed(1);
                        ((Button)layout_2.findViewById(R.id.playback_slow)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                        ((Button)layout_2.findViewById(R.id.playback_fast)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.playback_normal)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.playback_slow)).setTextColor(Color.WHITE);
                        ((Button)layout_2.findViewById(R.id.playback_fast)).setTextColor(COLOR_DARK_GREY);
                        ((Button)layout_2.findViewById(R.id.playback_normal)).setTextColor(COLOR_DARK_GREY);
                        break;
                    case R.id.playback_normal:
                        settings_video_playbackspeed = 2;
                        sharedPreferencesVideo_Editor.putInt("playbackSpeed", settings_video_playbackspeed);
                        sharedPreferencesVideo_Editor.commit();
                        mediaInitiater.changeSpeed(2);
                        ((Button)layout_2.findViewById(R.id.playback_normal)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                        ((Button)layout_2.findViewById(R.id.playback_fast)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.playback_slow)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.playback_normal)).setTextColor(Color.WHITE);
                        ((Button)layout_2.findViewById(R.id.playback_fast)).setTextColor(COLOR_DARK_GREY);
                        ((Button)layout_2.findViewById(R.id.playback_slow)).setTextColor(COLOR_DARK_GREY);
                        break;
                    case R.id.playback_fast:
                        settings_video_playbackspeed = 3;
                        sharedPreferencesVideo_Editor.putInt("playbackSpeed", settings_video_playbackspeed);
                        sharedPreferencesVideo_Editor.commit();
                        mediaInitiater.changeSpeed(3);
                        ((Button)layout_2.findViewById(R.id.playback_fast)).setBackgroundColor(COLOR_SECONDAY_BLUE);
                        ((Button)layout_2.findViewById(R.id.playback_normal)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.playback_slow)).setBackgroundColor(Color.LTGRAY);
                        ((Button)layout_2.findViewById(R.id.playback_fast)).setTextColor(Color.WHITE);
                        ((Button)layout_2.findViewById(R.id.playback_normal)).setTextColor(COLOR_DARK_GREY);
                        ((Button)layout_2.findViewById(R.id.playback_slow)).setTextColor(COLOR_DARK_GREY);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()){
                    // Mirrors closeSettingsWindow and also covers the audio panel (3). current is
                    // cleared first, and each panel is detached only when its 300 ms fade ends.
                    case R.id.close_settings:
                        switch (current){
                            case 1:
                                current = 0;
                                generalFadeOut.setDuration(300).setListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        wm.removeViewImmediate(layout_1);
                                    }
                                }).animate();

                                break;
                            case 2:
                                current = 0;
                                videoFadeOut.setDuration(300).setListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        wm.removeViewImmediate(layout_2);
                                    }
                                }).animate();
                                break;
                            case 3:
                                current = 0;
                                audioFadeOut.setDuration(300).setListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        wm.removeViewImmediate(layout_3);
                                    }
                                }).animate();
                                break;
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (v.getId()){

                }
                break;
        }

        return false;
    }

    /**
     * Fires when the user toggles a box, and also when refresh calls setChecked on a box whose
     * listener is attached and whose state changes; in that case it writes back the value just
     * read.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            // The GPU choice is only stored; nothing here passes it to the player.
            case R.id.gpuCheck:
                if(isChecked){
                    settings_video_gpu = true;
                    sharedPreferencesVideo_Editor.putBoolean("hardwareAcceleration", settings_video_gpu);
                    sharedPreferencesVideo_Editor.commit();
                }else{
                    settings_video_gpu = false;
                    sharedPreferencesVideo_Editor.putBoolean("hardwareAcceleration", settings_video_gpu);
                    sharedPreferencesVideo_Editor.commit();
                }
                break;
            // Updates the shared resources flag, passes the value to touchGesture_service and
            // persists it under "autoRotate", which refresh reads back.
            case R.id.auto_rotate_check:
                if(isChecked){
                    resources.autoRotate = true;
                    touchGesture_service.changeUpdatedParamsParameters(true);
                    sharedPreferencesGeneral_Editor.putBoolean("autoRotate", true);
                    sharedPreferencesGeneral_Editor.commit();
                }else{
                    resources.autoRotate = false;
                    touchGesture_service.changeUpdatedParamsParameters(false);
                    sharedPreferencesGeneral_Editor.putBoolean("autoRotate", false);
                    sharedPreferencesGeneral_Editor.commit();
                }
                break;
            // The logic is inverted: a checked foreground box means shouldClose is false. The
            // stored key "autoClose" holds shouldClose itself.
            case R.id.foreground_mode_check:
                if(!isChecked){
                    resources.shouldClose = true;
                }else{
                    resources.shouldClose = false;
                }
                sharedPreferencesGeneral_Editor.putBoolean("autoClose", resources.shouldClose);
                sharedPreferencesGeneral_Editor.commit();
                break;
            // Stored under "notifSound", but refresh sets this box from
            // resources.shouldNotifiationSound rather than from the preferences file.
            case R.id.notification_chek:
                resources.shouldNotifiationSound = isChecked;
                sharedPreferencesGeneral_Editor.putBoolean("notifSound", isChecked);
                sharedPreferencesGeneral_Editor.commit();
                break;
        }
    }

    /**
     * The fromUser guard keeps the setProgress calls in refresh from writing values or calling the
     * player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
            switch (seekBar.getId()){
                // Progress 7 gives a left level of 0.7. changeVolume needs both channels, so the
                // right level is read from the other bar's current progress, scaled the same way.
                case R.id.audio_left_seek:
                    audioLeft = (float)progress / 10;
                    sharedPreferencesAudio_Editor.putFloat("audioLeft", audioLeft);
                    sharedPreferencesAudio_Editor.commit();
                    mediaInitiater.changeVolume((float)progress / 10, (float)((SeekBar)layout_3.findViewById(R.id.seekBar2)).getProgress() / 10);
                    break;
                case R.id.seekBar2:
                    audioRight = (float)progress / 10;
                    sharedPreferencesAudio_Editor.putFloat("audioRight", audioRight);
                    sharedPreferencesAudio_Editor.commit();
                    mediaInitiater.changeVolume((float)((SeekBar)layout_3.findViewById(R.id.audio_left_seek)).getProgress() / 10,(float)progress / 10);
                    break;
                // Progress is offset by 10 before scaling, so progress 0 gives 1.0 ("100 %") and
                // progress 5 gives 1.5 ("150 %"). The label is updated after the commit and the
                // player call.
                case R.id.volume_gain_seek:
                    audioGain = (float)(progress + 10) / 10;
                    sharedPreferencesAudio_Editor.putFloat("audioAmplify", audioGain);
                    sharedPreferencesAudio_Editor.commit();
                    mediaInitiater.changeAudioAmplify((float)(progress + 10) / 10);

                    ((TextView)layout_3.findViewById(R.id.gain_percent)).setText(String.valueOf((int)(audioGain * 100)) + " %");
                    break;
            }
        }
    }

    /**
     * Nothing happens when tracking starts or stops; each progress step is already committed in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
