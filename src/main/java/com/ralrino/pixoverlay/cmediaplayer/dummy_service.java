package com.ralrino.pixoverlay.cmediaplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by a tap on notification_service's notification: brings the minimized overlay back to
 * its normal position and ends that notification.
 */
public class dummy_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mediaInitiater.showOverlay(true);

		Intent notificationIntent = new Intent();
		notificationIntent.setClass(this, notification_service.class);
		stopService(notificationIntent);

		stopSelf();
		return START_NOT_STICKY;
	}
}
