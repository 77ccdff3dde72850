/*
 * Settings screen checks on Robolectric. They cover the launcher hand-off, the auto-clean items
 * that wait for the purchase flag, the About and Upgrade dialogs, the widget history choice, and
 * the auto-clean switch with its confirm dialog. Flags are written to MyPref before open builds a
 * fresh screen.
 */
package com.pelnemex.totalmemorycleanerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Items that stay disabled until MyPref holds promoentered.
	 */
	private static final String[] PRO_ITEMS = {"checkBoxscleancacheauto", "checkBoxautokillstart",
			"checkBoxcleanhistoryauto", "checkBoxautokillnotif", "listprefautokillfreq"};

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * MyPref holds runbooster, promoentered and the per-item history flags.
	 */
	private final SharedPreferences myPref = app.getSharedPreferences("MyPref", 0);
	private Settings settings;

	/** The start as the launcher does it; README's start command prints the screen that opens. */
	@Test
	public void launcherOpensSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Settings is built from the very intent MainActivity sent.
		settings = Robolectric.buildActivity(Settings.class, next).setup().get();
		System.out.println("Opened: " + settings.getClass().getSimpleName() + " (" + settings.getTitle() + ")");
		print(settings.getPreferenceScreen(), "  ");
	}

	/**
	 * Prints the preference tree depth first. Groups end in a colon and indent their children two
	 * more spaces. Other items show their key and are marked when disabled.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			boolean isGroup = p instanceof PreferenceGroup;
			System.out.println(indent + p.getTitle() + (isGroup ? ":" : " [" + p.getKey() + "]"
					+ (p.isEnabled() ? "" : " (disabled)")));
			if (isGroup)
				print((PreferenceGroup) p, indent + "  ");
		}
	}

	@Test
	public void autoCleanItemsNeedThePurchase() {
		open();
		for (String key : PRO_ITEMS)
			assertFalse(key, pref(key).isEnabled());
		myPref.edit().putBoolean("promoentered", true).commit();
		// Opened again with the flag set, the same items are enabled.
		open();
		for (String key : PRO_ITEMS)
			assertTrue(key, pref(key).isEnabled());
	}

	@Test
	public void aboutAndUpgradeDialogs() {
		open();
		click("about");
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click("pro");
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade", shadowOf(upgrade).getTitle());
		// The positive button opens the market page of the paid package.
		press(upgrade, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.pelnemex.totalmemorycleaner",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void historyChoiceFollowsItsCheckboxAndSavesTheFlags() {
		open();
		assertFalse(pref("autocleanhistwidget").isEnabled());
		// The widget history checkbox enables its choice list; unticking it disables the list
		// again.
		click("checkBoxcleanhistorywidgetclean");
		assertTrue(pref("autocleanhistwidget").isEnabled());
		click("autocleanhistwidget");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is clipboard, the second of browser, clipboard, gmail, gmap, gplay; the other
		// items stay checked.
		shadowOf(dialog).clickOnItem(1);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(myPref.getBoolean("widgetclipboard", true));
		assertTrue(myPref.getBoolean("widgetbrowser", false));
		// Saving the widget choice writes only widget keys, so autoclipboard stays unset.
		assertFalse(myPref.contains("autoclipboard"));
		click("checkBoxcleanhistorywidgetclean");
		assertFalse(pref("autocleanhistwidget").isEnabled());
	}

	@Test
	public void autoCleanSwitchStartsBacksOutAndStops() {
		myPref.edit().putBoolean("promoentered", true).commit();
		open();
		CheckBoxPreference autoClean = (CheckBoxPreference) pref("checkBoxautokillstart");
		click("checkBoxautokillstart");
		// Turning the switch on asks first. The positive button starts TotalCleanService and sets
		// runbooster.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(TotalCleanService.class.getName(),
				shadowOf(settings).getNextStartedService().getComponent().getClassName());
		assertTrue(myPref.getBoolean("runbooster", false));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// A pending Alarm00 alarm (type 0 is RTC_WAKEUP), so the switch-off can be seen to cancel
		// it.
		alarms.set(0, System.currentTimeMillis() + 60000,
				PendingIntent.getBroadcast(app, 0, new Intent(app, Alarm00.class), 0));
		click("checkBoxautokillstart");
		assertFalse(myPref.getBoolean("runbooster", true));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// Turning the switch off clears runbooster, cancels the alarm and stops a service.
		assertTrue(shadowOf(settings).getNextStoppedService() != null);

		click("checkBoxautokillstart");
		// The box shows checked while the confirm dialog is open. Both the negative button and
		// backing out untick it.
		assertTrue(autoClean.isChecked());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(autoClean.isChecked());
		click("checkBoxautokillstart");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Host.idle();
		assertFalse(autoClean.isChecked());
	}

	private void open() {
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	private Preference pref(String key) {
		return settings.getPreferenceScreen().findPreference(key);
	}

	/**
	 * Idling the main looper lets the click's dialogs and listeners run before the test checks.
	 */
	private void click(String key) {
		pref(key).performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
