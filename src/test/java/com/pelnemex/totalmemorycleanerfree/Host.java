/*
 * Static helpers the tests share to act as the system around the app. They run the main looper,
 * run the services the app asked to start, and read back alarms, notifications and the activity
 * manager's record of kills. running sets the process list that TaskUtil.Clean reads and installs
 * the packages Clean looks up.
 */
package com.pelnemex.totalmemorycleanerfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What the host (Android, here Robolectric) does around the app in the tests.
 */
final class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs every task queued on the main looper, which delivers sent broadcasts and the work
		// they post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the service that the app asked the host to start last, as the host does. */
	static <T extends Service> T runStartedService(Class<T> service) {
		// Takes the next recorded start request; the assert fails if it names another service
		// class.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// create runs onCreate before one onStartCommand call with flags 0 and start id 1.
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static ShadowActivityManager activityManager() {
		return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
	}

	static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Running apps: package, system flag and memory in KB (the pid, see ProcessMemoryShadow). */
	static void running(Object... packageSystemKb) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		// Arguments come in triples, so a count that is not a multiple of three fails with an
		// index error.
		for (int i = 0; i < packageSystemKb.length; i += 3) {
			String pkg = (String) packageSystemKb[i];
			// The app's own package is not installed again, but its process is still listed, so
			// Clean's own-package skip is exercised.
			if (!pkg.equals(app().getPackageName())) {
				PackageInfo info = new PackageInfo();
				info.packageName = pkg;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = pkg;
				info.applicationInfo.flags = (Boolean) packageSystemKb[i + 1] ? ApplicationInfo.FLAG_SYSTEM : 0;
				shadowOf(app().getPackageManager()).installPackage(info);
			}
			// The pid is the memory in KB. pkgList holds just this package, the one Clean reads at
			// index 0.
			processes.add(new ActivityManager.RunningAppProcessInfo(pkg, (Integer) packageSystemKb[i + 2], new String[] {pkg}));
		}
		// Replaces the whole process list, so a later call drops earlier processes, while earlier
		// package installs remain.
		activityManager().setProcesses(processes);
	}
}
