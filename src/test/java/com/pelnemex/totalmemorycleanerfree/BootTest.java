/*
 * Boot and analytics setup, checked on the Robolectric host. A boot broadcast schedules the
 * Alarm00 auto-clean alarm only when MyPref's runbooster flag is set. The tracker and its activity
 * hooks exist only once tracking is allowed.
 */
package com.pelnemex.totalmemorycleanerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootSchedulesTheAutoCleanOnlyWhenItRuns() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
		// With runbooster unset, the boot receiver leaves the alarm manager empty.
		assertNull(Host.alarms().peekNextScheduledAlarm());

		Host.app().getSharedPreferences("MyPref", 0).edit().putBoolean("runbooster", true).commit();
		long boot = System.currentTimeMillis();
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
		ShadowAlarmManager.ScheduledAlarm alarm = Host.alarms().getNextScheduledAlarm();
		// The first alarm is due 90 seconds after the boot broadcast, give or take one second for
		// the test's own run time.
		assertEquals(90000, alarm.getTriggerAtMs() - boot, 1000);
		assertEquals(Alarm00.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void trackerOnlyWhenAllowed() {
		MainApplication app = (MainApplication) Host.app();
		// Asked without permission, the application hands out no tracker.
		assertNull(app.getDefaultTracker(false));
		// Nothing hooks the activities to report them while tracking is not allowed.
		assertEquals(0, ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).size());
		assertNotNull(app.getDefaultTracker(true));
	}
}
