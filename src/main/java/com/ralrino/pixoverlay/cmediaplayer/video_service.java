/*
 * Foreground service that hosts a single floating media player. Each start posts a notification
 * that opens MainActivity, reads the "ThePath" extra, releases any earlier mediaInitiater and
 * creates a new one for that path. onDestroy stops and releases the player, clears the
 * notification icon held by resources and stops notification_service through the intent built in
 * onCreate.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

public class video_service extends Service {
    /**
     * The path from the most recent start command.
     */
    private String ThePath = "";
    /**
     * Built once here and used only in onDestroy to stop notification_service.
     */
    private Intent serviceIntent;
    private mediaInitiater mediaInit;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started.
        return null;
    }

    public void onCreate() {

        try {
            serviceIntent = new Intent();
            serviceIntent.setClass(this, notification_service.class);
        } catch (Exception ignored) {
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

            // Title text and large icon come from resources as they stand at each start.
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentIntent(pendingIntent).setAutoCancel(true)
                    .setLargeIcon(resources.notifyIcon)
                    .setContentTitle("Floating Player")
                    .setContentText(resources.title)
                    .setSmallIcon(R.mipmap.ic_launcher).build();

            // Goes to the foreground before reading the intent.
            startForeground(1, notification);

            // After a START_STICKY restart the intent can be null; no player is created and the
            // service stops.
            ThePath = intent.getStringExtra("ThePath");
            // A video started while another shows replaces it.
            if (mediaInit != null)
                mediaInit.releaseMediaPlayer();
            mediaInit = new mediaInitiater(this,
                    ThePath);
        } catch (Exception ignored) {
            // Any failure above stops the service, but START_STICKY is still returned below.
            stopSelf();
        }
        return START_STICKY;

    }

    public void onDestroy() {
        super.onDestroy();
        try {

            // Without a player there is nothing to stop; stopService and stopForeground still
            // run.
            if (mediaInit != null) {
                mediaInit.stopPlayer();
                mediaInit.releaseMediaPlayer();
            }
            mediaInit = null;
            // Cleared so the icon is not held after the service ends.
            resources.notifyIcon = null;

            stopService(serviceIntent);
            serviceIntent = null;

            // true also removes the notification posted in onStartCommand.
            stopForeground(true);

        } catch (Exception ignored) {
        }
    }


}
