/*
 * Checks on Robolectric of Utils' scheduling and stop calls, the boost widget, the notice, and the
 * smart and periodic services. The prf_654hfg preferences hold the switches: prf_75ghj with
 * prf_0ht gives the smart alarm, and prf_75ghj with prf_54fho gives the periodic one. promoentered
 * turns off the free-user paths. Each test starts with com.other using 3072 KB, so every clean
 * closes that one app and reports 3.00 MB.
 */
package com.pelnemex.totalmemorycleanerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final SharedPreferences prf = Host.app().getSharedPreferences("prf_654hfg", 0);

	@Before
	public void runningApps() {
		// This set-up also installs com.other, which checkIfPackageInstalled finds later.
		Host.running("com.other", false, 3072);
	}

	@Test
	public void boostWidgetTapOpensTheAppForFreeUsersAndCleansForPro() throws Exception {
		shadowOf(AppWidgetManager.getInstance(Host.app())).createWidget(Widget_Impl.class, R.layout.allwidget_layout);
		// Robolectric's widget host ignores updates by provider name (Widget_Impl.pushWidgetUpdate),
		// so the tap is sent through the PendingIntent that onUpdate binds to the button.
		PendingIntent tap = Widget_Impl.buildButtonPendingIntent(R.id.widget_button_boost, Host.app());
		tap.send();
		Host.idle();
		// For a free user the tap opens the app instead of cleaning, and it sets prf_pruytrnv87.
		assertEquals(MainActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prf.getBoolean("prf_pruytrnv87", false));

		prf.edit().putBoolean("promoentered", true).commit();
		tap.send();
		Host.idle();
		// With promoentered set, the same tap starts ServiceResetWidget. Its mode 3 clean posts
		// the result under NOTIFICATION_ID_RESET + 2, and the service stops.
		ServiceResetWidget service = Host.runStartedService(ServiceResetWidget.class);
		assertEquals("com.other", Host.activityManager().getBackgroundPackage());
		assertEquals("Apps closed: 1, memory freed: 3.00 MB", text(Host.notification(ServiceNotif.NOTIFICATION_ID_RESET + 2)));
		assertTrue(shadowOf(service).isStoppedBySelf());

		// An unknown action sent to Widget_Receiver also opens the app, even with promoentered
		// set.
		Host.app().sendBroadcast(new Intent("other").setClass(Host.app(), Widget_Receiver.class));
		Host.idle();
		assertEquals(MainActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeIsPostedAndRearmedForFreeUsers() {
		Host.app().sendBroadcast(new Intent(Host.app(), AlarmNotif.class));
		Host.idle();
		long now = System.currentTimeMillis();
		ServiceNotif service = Host.runStartedService(ServiceNotif.class);
		// The notice under 280 names one of four percentages.
		assertTrue(text(Host.notification(280)).matches(".*(10|9|7|5)%.*"));
		ScheduledAlarm next = Host.alarms().getNextScheduledAlarm();
		assertEquals(AlarmNotif.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		// Minutes are whole and rounded down, so a delay just under 12 hours counts as 719. Any
		// delay below 24 hours passes.
		long minutes = (next.getTriggerAtMs() - now) / 60000;
		assertTrue(minutes + " min", minutes >= 719 && minutes <= 1439);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void noticeIsNotRearmedWhenPurchasedNorPostedWhenOff() {
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("key_notifications", false).commit();
		// With key_notifications off, the service posts nothing but still stops itself.
		ServiceController<ServiceNotif> notice = Robolectric.buildService(ServiceNotif.class).create().startCommand(0, 1);
		assertNull(Host.notification(280));
		assertTrue(shadowOf(notice.get()).isStoppedBySelf());
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("key_notifications", true).commit();
		prf.edit().putBoolean("promoentered", true).commit();
		// A second start on the same service: with notices on and promoentered set, the notice
		// appears, but no next alarm is set.
		notice.startCommand(0, 2);
		assertTrue(Host.notification(280) != null);
		assertNull(Host.alarms().peekNextScheduledAlarm());
	}

	@Test
	public void startAutoFollowsItsSwitches() {
		Utils.StartAuto(Host.app());
		// With no switch set, StartAuto schedules nothing and starts nothing.
		assertTrue(Host.alarms().getScheduledAlarms().isEmpty());
		assertNull(shadowOf(Host.app()).getNextStartedService());

		prf.edit().putBoolean("prf_75ghj", true).putBoolean("prf_0ht", true).commit();
		Utils.StartAuto(Host.app());
		assertEquals("[AlarmSmart]", scheduled().toString());
		// A repeating alarm every 600000 ms, which is ten minutes.
		assertEquals(600000, Host.alarms().peekNextScheduledAlarm().getIntervalMs());
		Host.runStartedService(SmartService.class);
	}

	@Test
	public void smartServiceCleansOnlyOnLowMemory() {
		// A default MemoryInfo reports lowMemory as false, so the first start kills nothing.
		ServiceController<SmartService> smart = Robolectric.buildService(SmartService.class).create().startCommand(0, 1);
		// SmartService stays in the foreground under NOTIFICATION_ID_RESET + 3, apart from
		// ServiceReset's id.
		assertEquals(ServiceNotif.NOTIFICATION_ID_RESET + 3, shadowOf(smart.get()).getLastForegroundNotificationId());
		assertNull(Host.activityManager().getBackgroundPackage());
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		Host.activityManager().setMemoryInfo(low);
		smart.startCommand(0, 2);
		assertEquals("com.other", Host.activityManager().getBackgroundPackage());
	}

	@Test
	public void periodicAlarmUsesItsIntervalAndRearmsWhenItFires() {
		prf.edit().putBoolean("prf_75ghj", true).putBoolean("prf_54fho", true).commit();
		long now = System.currentTimeMillis();
		Utils.StartAuto(Host.app());
		ScheduledAlarm alarm = Host.alarms().peekNextScheduledAlarm();
		assertEquals(AlarmTime.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// With key_periodic_interval unset, the first alarm is 1440 minutes (a day) ahead.
		assertEquals(1440 * 60000L, alarm.getTriggerAtMs() - now, 1000);

		// The interval changes before the alarm fires. AlarmTime re-arms through MasterStartAuto,
		// and the new alarm uses 30 minutes.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("key_periodic_interval", "30").commit();
		now = System.currentTimeMillis();
		Host.alarms().fireAlarm(alarm);
		Host.idle();
		assertEquals(30 * 60000L, Host.alarms().peekNextScheduledAlarm().getTriggerAtMs() - now, 1000);
		// Then the fired alarm's ServiceReset cleans, leaves the result under
		// NOTIFICATION_ID_RESET and stops itself.
		ServiceReset reset = Host.runStartedService(ServiceReset.class);
		assertEquals("com.other", Host.activityManager().getBackgroundPackage());
		assertEquals("Apps closed: 1, memory freed: 3.00 MB", text(Host.notification(ServiceNotif.NOTIFICATION_ID_RESET)));
		assertTrue(shadowOf(reset).isStoppedBySelf());
	}

	@Test
	public void stopCallsCancelTheirAlarmsAndServices() {
		prf.edit().putBoolean("prf_75ghj", true).putBoolean("prf_0ht", true).putBoolean("prf_54fho", true).commit();
		Utils.StartAuto(Host.app());
		Utils.startNotif(Host.app(), 5);
		Utils.StartTrigSmartNew(Host.app(), 1000);
		// Four alarms, one per receiver: notice, smart, trigger and periodic.
		assertEquals("[AlarmNotif, AlarmSmart, AlarmSmartTrigger, AlarmTime]", scheduled().toString());
		// Drains the stops recorded so far, so each following check sees only its own call's
		// stops.
		stopped();
		Utils.stopAutoSmart(Host.app());
		assertEquals("[SmartService]", stopped().toString());
		Utils.stopAutoPeriodic(Host.app());
		assertEquals("[ServiceReset]", stopped().toString());
		Utils.stopNotif(Host.app());
		assertEquals("[ServiceNotif]", stopped().toString());
		Utils.StopTrigSmart(Host.app());
		// After the four stop calls, no alarm is left.
		assertTrue(scheduled().isEmpty());

		Utils.StartAuto(Host.app());
		Utils.stopAuto(Host.app());
		assertTrue(scheduled().isEmpty());
		// stopAuto alone leaves no alarm and stops both ServiceReset and SmartService.
		assertEquals("[ServiceReset, SmartService]", stopped().toString());
		Utils.StartAuto(Host.app());
		// MasterStopAutoService also leaves no alarm behind.
		Utils.MasterStopAutoService(Host.app());
		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void serviceAndPackageQueries() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(Host.app(), SmartService.class);
		Host.activityManager().setServices(Collections.singletonList(running));
		// isMyServiceRunning matches the running service's full class name.
		assertTrue(Utils.isMyServiceRunning(Host.app(), SmartService.class.getName()));
		assertFalse(Utils.isMyServiceRunning(Host.app(), ServiceNotif.class.getName()));
		// com.other was installed by the running set-up; com.absent was not.
		assertTrue(Utils.checkIfPackageInstalled(Host.app(), "com.other"));
		assertFalse(Utils.checkIfPackageInstalled(Host.app(), "com.absent"));
		// Without a phone service the radio call does nothing and returns.
		Utils.setRadioGingerplus(Host.app(), true);
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The receivers of the pending alarms, by simple name. */
	private static List<String> scheduled() {
		List<String> names = new ArrayList<>();
		for (ScheduledAlarm alarm : Host.alarms().getScheduledAlarms())
			names.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().substring(1));
		Collections.sort(names);
		return names;
	}

	/** The services stopped since the last call, by simple name (receivers' entries left out). */
	private static Set<String> stopped() {
		// A TreeSet sorts the names and lists a service stopped twice only once.
		Set<String> names = new TreeSet<>();
		for (Intent i; (i = shadowOf(Host.app()).getNextStoppedService()) != null; )
			if (i.getComponent().getClassName().contains("Service"))
				names.add(i.getComponent().getShortClassName().substring(1));
		return names;
	}
}
