package com.pelnemex.totalmemorycleanerfree;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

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
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId,
				ServiceNotif.notice(this, result));
		stopSelf();
		return START_NOT_STICKY;
	}
}
