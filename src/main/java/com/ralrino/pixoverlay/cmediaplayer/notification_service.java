/*
 * Runs as a foreground service whose only job is the player's notification: each start builds it
 * from resources.title and mediaInitiater.playState(), with the default sound if resources asks
 * for it, and shows it under id 1. Destroying the service removes the notification and leaves the
 * foreground state.
 */
package com.ralrino.pixoverlay.cmediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class notification_service extends Service {
	private Notification myNotification;
	private NotificationManager notificationManager;

	public notification_service() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Intent myIntent;

		myIntent = new Intent(this, dummy_service.class);

		// Tapping the notification starts dummy_service; FLAG_CANCEL_CURRENT replaces any earlier
		// pending intent for it.
		PendingIntent pendingIntent = PendingIntent.getService(notification_service.this, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		

		// The two builds differ only in the default sound, added when
		// resources.shouldNotifiationSound is set.
		if (resources.shouldNotifiationSound)
			myNotification = new NotificationCompat.Builder(this).setContentTitle(resources.title).setContentText(mediaInitiater.playState())
					.setTicker("Floating Player is here").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
					.setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.notify_icon).setLargeIcon(resources.notifyIcon)
					.setColor(Color.BLUE).setAutoCancel(false).build();
		else
			myNotification = new NotificationCompat.Builder(this).setContentTitle(resources.title).setContentText(mediaInitiater.playState())
					.setTicker("Floating Player is here").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.notify_icon).setLargeIcon(resources.notifyIcon).setColor(Color.BLUE).setAutoCancel(false).build();

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(1, myNotification);
		// notify and startForeground share id 1, so a restart replaces the one notification
		// instead of adding another.
		startForeground(1, myNotification);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		notificationManager.cancelAll();
		stopForeground(true);
		try {
			stopSelf();
		} catch (Exception e) {

		}

	}
}
