package com.pelnemex.totalmemorycleanerfree;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * One clean in the foreground (periodic alarm or trigger): cleans through TaskUtil, leaves the
 * result as a notification and stops itself. ServiceResetWidget does the same for the boost widget.
 */
public class ServiceReset extends Service {

	private final int mode;
	private final int notificationId;

	public ServiceReset() {
		this(1, ServiceNotif.NOTIFICATION_ID_RESET);
	}

	ServiceReset(int mode, int notificationId) {
		this.mode = mode;
		this.notificationId = notificationId;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ServiceNotif.goForeground(this, notificationId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String result;
		try {
			result = new TaskUtil((ActivityManager) getSystemService(ACTIVITY_SERVICE)).Clean(this, mode);
		} catch (Exception e) {
			result = "Error in Cleaning";
		}
		// The running notice goes with the service; the result stays under the same id.
		stopForeground(true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		Notification notification = new NotificationCompat.Builder(this, ServiceNotif.channel(this))
				.setSmallIcon(R.mipmap.ic_notif).setContentTitle(getString(R.string.app_name))
				.setContentText(result).setContentIntent(contentIntent).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
		stopSelf();
		return START_NOT_STICKY;
	}
}
