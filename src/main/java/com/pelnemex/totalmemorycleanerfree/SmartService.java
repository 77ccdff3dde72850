package com.pelnemex.totalmemorycleanerfree;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Smart mode: runs in the foreground until Utils.stopAuto or stopAutoSmart. Each start (by
 * Utils.StartAuto, then every 10 minutes by AlarmSmart) cleans only while the system reports low
 * memory.
 */
public class SmartService extends Service {

	private static final int NOTIFICATION_ID = ServiceNotif.NOTIFICATION_ID_RESET + 3;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ServiceNotif.goForeground(this, NOTIFICATION_ID);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memory);
		if (memory.lowMemory) {
			try {
				new TaskUtil(am).Clean(this, 1);
			} catch (Exception e) {
			}
		}
		return START_STICKY;
	}
}
