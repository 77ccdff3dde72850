/*
 * Clean paths checked end to end on Robolectric: the auto-clean alarm through TotalCleanService,
 * the clean widget through WidgetCleanService, TaskUtil.Clean itself, and PackInfo's size text and
 * order. Each test starts with com.other using 3072 KB and the app's own process using 5000 KB. A
 * clean therefore closes one app and reports 3.00 MB, and the app's own process is never counted.
 */
package com.pelnemex.totalmemorycleanerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());

	@Before
	public void runningApps() {
		// AsyncTask bodies run at once on the calling thread instead of in the background.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Host.running("com.other", false, 3072, Host.app().getPackageName(), false, 5000);
	}

	@Test
	public void autoCleanAlarmRearmsCleansAndNotifies() {
		// An interval of 48 hours, with the result notice turned on.
		prefs.edit().putString("listprefautokillfreq", "48").putBoolean("checkBoxautokillnotif", true).commit();
		Host.app().sendBroadcast(new Intent(Host.app(), Alarm00.class));
		Host.idle();
		// start is taken after the alarm's broadcast is delivered, so the 48-hour check measures
		// from the service run, within one second.
		long start = System.currentTimeMillis();
		TotalCleanService service = Host.runStartedService(TotalCleanService.class);
		Host.idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		ShadowAlarmManager.ScheduledAlarm next = Host.alarms().getNextScheduledAlarm();
		assertEquals(48 * 3600000L, next.getTriggerAtMs() - start, 1000);
		assertEquals(Alarm00.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		// getBackgroundPackage is the last package passed to killBackgroundProcesses.
		assertEquals("com.other", Host.activityManager().getBackgroundPackage());
		Notification notice = Host.notification(9);
		assertEquals("Memory Cleaned successfully", notice.extras.getString(Notification.EXTRA_TITLE));
		// 3072 KB / 1024 = 3.00 MB; the app's own 5000 KB process is skipped.
		assertEquals("Apps closed: 1, memory freed: 3.00 MB", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void cleanWidgetTapCleansAnimatesAndNotifies() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
		int id = widgets.createWidget(WidgetProviderClean.class, R.layout.widget_layout_cleaner);
		View view = widgets.getViewFor(id);
		view.findViewById(R.id.buttwidclean).performClick();
		Host.idle();
		Host.runStartedService(WidgetCleanService.class);
		assertEquals("com.other", Host.activityManager().getBackgroundPackage());
		Notification notice = Host.notification(10);
		assertEquals("Cleaned successfully (Widget)", notice.extras.getString(Notification.EXTRA_TITLE));
		// 1.5 seconds after the tap, the button shows the empty bar image.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		ImageView image = widgets.getViewFor(id).findViewById(R.id.buttwidclean);
		assertEquals(R.drawable.zerobar, shadowOf(image.getDrawable()).getCreatedFromResId());
		// 23 seconds later, the button is back to three bars.
		ShadowLooper.idleMainLooper(23, TimeUnit.SECONDS);
		image = widgets.getViewFor(id).findViewById(R.id.buttwidclean);
		assertEquals(R.drawable.threebar, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The first widget's button still works once another one is added.
		widgets.createWidget(WidgetProviderClean.class, R.layout.widget_layout_cleaner);
		widgets.getViewFor(id).findViewById(R.id.buttwidclean).performClick();
		Host.idle();
		Host.runStartedService(WidgetCleanService.class);
	}

	@Test
	public void noticesFollowTheirSettings() {
		// Without checkBoxautokillnotif set, the alarm's clean posts no notice under id 9.
		Host.app().sendBroadcast(new Intent(Host.app(), Alarm00.class));
		Host.idle();
		Host.runStartedService(TotalCleanService.class);
		assertNull(Host.notification(9));
		prefs.edit().putBoolean("checkBoxnotifkillwidgetclean", false).commit();
		// A direct start carrying one widget id, as a tap sends it. The widget notice is turned
		// off, yet the clean still runs.
		Intent tap = new Intent(Host.app(), WidgetCleanService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1});
		Robolectric.buildService(WidgetCleanService.class, tap).create().startCommand(0, 1);
		assertEquals("com.other", Host.activityManager().getBackgroundPackage());
		assertNull(Host.notification(10));
	}

	@Test
	public void killsOtherUserAppsLargestFirst() {
		String self = Host.app().getPackageName();
		// com.other's two processes merge into one entry of 3072 + 1024 = 4096 KB. The system
		// phone app and the app itself are not killed. Killing goes largest first, com.other then
		// com.small, so com.small is the last package killed. 4096 + 512 = 4608 KB prints as 4.50
		// MB.
		Host.running("com.small", false, 512, "com.other", false, 3072, "com.other", false, 1024,
				"com.android.phone", true, 100, self, false, 5000);
		String text = new TaskUtil((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).Clean(Host.app(), 3);
		assertEquals("Apps closed: 2, memory freed: 4.50 MB", text);
		assertEquals("com.small", Host.activityManager().getBackgroundPackage());
	}

	@Test
	public void historyAndCacheFollowTheModeAndItsChoices() {
		ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
		TaskUtil util = new TaskUtil((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE));
		// With no history or cache switch set, mode 1 only closes apps, and the clipboard keeps
		// its text.
		assertEquals("Apps closed: 1, memory freed: 3.00 MB", util.Clean(Host.app(), 1));
		assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText());

		prefs.edit().putBoolean("checkBoxcleanhistoryauto", true).putBoolean("checkBoxscleancacheauto", true).commit();
		// Clipboard is turned off for the auto choices. The other four auto keys stay unset and so
		// count as chosen, while the clipboard keeps "secret".
		Host.app().getSharedPreferences("MyPref", 0).edit().putBoolean("autoclipboard", false).commit();
		assertTrue(util.Clean(Host.app(), 1).endsWith("\nHistory cleaned\nCache cleaned"));
		assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText());
		// The auto switches do not affect mode 3, which reads its own widget keys.
		assertEquals("Apps closed: 1, memory freed: 3.00 MB", util.Clean(Host.app(), 3));

		prefs.edit().putBoolean("checkBoxcleanhistorywidgetclean", true).commit();
		// Mode 3 cleans history but never the cache. Its unset widgetclipboard key counts as
		// chosen, so the clipboard is emptied.
		assertTrue(util.Clean(Host.app(), 3).endsWith("MB\nHistory cleaned"));
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void packInfoSizeTextAndOrder() {
		// Sizes are in KB: 512 stays KB, 2048 KB = 2.00 MB, and 3 × 1048576 KB = 3.00 GB. Sorting
		// puts the largest first.
		PackInfo kb = pack(512), mb = pack(2048), gb = pack(3 * 1048576);
		assertEquals("512.00 KB", kb.getSizeUnit());
		assertEquals("2.00 MB", mb.getSizeUnit());
		assertEquals("3.00 GB", gb.getSizeUnit());
		List<PackInfo> list = new ArrayList<>(Arrays.asList(kb, gb, mb));
		Collections.sort(list);
		assertEquals(Arrays.asList(gb, mb, kb), list);
	}

	/**
	 * A PackInfo in which only the size varies.
	 */
	private static PackInfo pack(long kb) {
		return new PackInfo("App", "com.app", null, 1, kb, 0, false, false, false);
	}
}
