/*
 * Schedules, cancels and stops the app's alarm broadcasts and services, and also holds a
 * mobile-radio switch done by reflection, a package-presence check and a running-service lookup.
 * StartAuto reads the private preferences file prf_654hfg and the default preferences. It calls
 * stopAuto first, then arms a ten-minute repeating AlarmSmart alarm and a one-shot AlarmTime
 * alarm, each only when its flag is set. Every stop method rebuilds a PendingIntent with the same
 * action, target class and request code 0 as the start side, so AlarmManager.cancel matches the
 * alarm that was set. One-shot alarms use setExactAndAllowWhileIdle from API 23, setExact from API
 * 19 and set below that; most methods catch and discard failures, so callers get no sign of
 * success.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Central utilities: alarm scheduling, service control, Wi-Fi/cellular radio toggling.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {

	// Toggle radio on Gingerbread+
	public static void setRadioGingerplus(Context cont, boolean state) {
		// Below API 21 the radio is reached through the private mService field of
		// ConnectivityManager and its setRadio(int, boolean), called for TYPE_MOBILE with the
		// negation of state; the API 21+ branch passes state unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				ConnectivityManager conman = (ConnectivityManager) cont
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				Class<?> conmanClass;
				conmanClass = Class.forName(conman.getClass().getName());
				// getDeclaredField searches only this one concrete class, not its superclasses, so
				// mService must be declared on the runtime class itself or NoSuchFieldException
				// ends the attempt silently.
				Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				Object iConnectivityManager = iConnectivityManagerField
						.get(conman);
				Class<?> iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());

				// Writes every declared method name to the log under the tag "methods"; this has
				// no effect on the result.
				Method[] m = iConnectivityManagerClass.getDeclaredMethods();
				for (int i = 0; i < m.length; i++) {
					Log.d("methods", m[i].getName());
				}

				Method setRadiosMethod = iConnectivityManagerClass
						.getDeclaredMethod("setRadio", int.class, boolean.class);
				setRadiosMethod.setAccessible(true);
				setRadiosMethod.invoke(iConnectivityManager, ConnectivityManager.TYPE_MOBILE,
						!state);

			} catch (SecurityException | IllegalArgumentException
					| ClassNotFoundException | NoSuchFieldException
					| IllegalAccessException | NoSuchMethodException
					| InvocationTargetException e) {
			}
		} else {
			// From API 21 the call goes through the hidden getITelephony().setRadio(boolean)
			// instead, with state as given. All failures are swallowed here too.
			try {

				TelephonyManager tm = (TelephonyManager) cont
						.getSystemService(Context.TELEPHONY_SERVICE);

				Class<?> clazz = Class.forName(tm.getClass().getName());
				Method method = clazz.getDeclaredMethod("getITelephony");
				method.setAccessible(true);
				// If getITelephony returns null, the getClass call on the next line throws
				// NullPointerException, which the first catch below swallows.
				Object telephonyService = method.invoke(tm);
				clazz = Class.forName(telephonyService.getClass().getName());
				method = clazz.getDeclaredMethod("setRadio", boolean.class);
				method.setAccessible(true);
				method.invoke(telephonyService, state);

			} catch (SecurityException | NullPointerException e) {

			} catch (IllegalArgumentException | ClassNotFoundException
					| IllegalAccessException | NoSuchMethodException
					| InvocationTargetException e) {
			}

		}
	}

	public static boolean checkIfPackageInstalled(Context cont, String pName) {
		PackageManager packageManager = cont.getPackageManager();
		PackageInfo info = null;
		try {
			// A missing package makes getPackageInfo throw, caught by the Throwable handler, so
			// info stays null and the method returns false; it returns true only when the lookup
			// succeeds.
			info = packageManager.getPackageInfo(pName, 0);
		} catch (Throwable e) {
		}
		return info != null;
	}

	// Stop all alarms/services
	public static void MasterStopAutoService(Context cont) {
		try {

			Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMSMART");
			activate.setClass(cont, AlarmSmart.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
					activate, 0);

			AlarmManager alarams = (AlarmManager) cont
					.getSystemService(Context.ALARM_SERVICE);
			// Each of the three cancel attempts has its own try, so a failure on one pass does not
			// skip the others.
			for (int i = 0; i < 3; i++) {
				try {
					alarams.cancel(alarmIntent);
				} catch (Exception e) {
				}
			}
		} catch (Exception e3) {
		}

		try {
			// stopAuto cancels this same AlarmSmart alarm again and also the AlarmTime alarm and
			// its services, so both schedules end up stopped.
			stopAuto(cont);
		} catch (Exception e2) {
		}
	}

	// Start smart + periodic alarms based on user settings
	@TargetApi(Build.VERSION_CODES.O)
	public static void StartAuto(Context cont) {

		try {
			SharedPreferences pref = cont.getSharedPreferences("prf_654hfg",
					Context.MODE_PRIVATE);

			// When prf_75ghj is false or absent nothing is scheduled and existing alarms are left
			// alone, because stopAuto below is never reached.
			if (!pref.getBoolean("prf_75ghj", false))
				return;
			// Clearing everything first means a flag turned off since the last call leaves nothing
			// running; for example, prf_0ht now false keeps SmartService stopped.
			stopAuto(cont);
			if (pref.getBoolean("prf_0ht", false)) {
				try {
					Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMSMART");
					activate.setClass(cont, AlarmSmart.class);
					PendingIntent alarmIntent = PendingIntent.getBroadcast(
							cont, 0, activate, 0);
					AlarmManager alarams = (AlarmManager) cont
							.getSystemService(Context.ALARM_SERVICE);
					try {
						alarams.cancel(alarmIntent);
					} catch (Exception e) {
					}
					try {
						// The first firing is 100 ms from now, then every 10 * 60 * 1000 = 600,000
						// ms, which is ten minutes; RTC_WAKEUP wakes the device for it.
						alarams.setRepeating(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + 100,
								10 * 60 * 1000, alarmIntent);
					} catch (Exception e) {
					}
				} catch (Exception e4) {
				}
				try {
					// Any running SmartService is stopped before the start request below.
					cont.stopService(new Intent(cont, SmartService.class));
				} catch (Exception e) {
				}

				// From API 26 SmartService must call startForeground soon after it starts.
				startForegroundService(cont, SmartService.class);

			}
			if (!pref.getBoolean("prf_54fho", false))
				return;
		} catch (Exception e2) {
			// Any exception above ends the method before the AlarmTime alarm is armed, including
			// one from startForegroundService, which has no try of its own.
			return;
		}

		int interval;
		try {

			Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMTIME");
			activate.setClass(cont, AlarmTime.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
					activate, 0);

			AlarmManager alarams = (AlarmManager) cont
					.getSystemService(Context.ALARM_SERVICE);

			SharedPreferences sh_Pref = PreferenceManager
					.getDefaultSharedPreferences(cont);
			// The setting is a string of minutes, default 1440; a non-numeric value throws
			// NumberFormatException into the Throwable handler before the cancel below, so the
			// earlier AlarmTime alarm stays in place.
			interval = Integer.parseInt(sh_Pref.getString(
					"key_periodic_interval", "1440"));

			try {
				alarams.cancel(alarmIntent);
			} catch (Exception e) {
			}

			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// The delay is computed in int and then widened, for example 1440 * 60 * 1000
					// = 86,400,000 ms, one day; it stays exact for intervals up to 35,791 minutes.
					// The alarm fires once per call.
					alarams.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + interval * 60 * 1000,
							alarmIntent);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarams.setExact(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + interval * 60 * 1000,
								alarmIntent);
					} else {
						alarams.set(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + interval * 60 * 1000,
								alarmIntent);
					}
				}
			} catch (Exception e) {
			}
		} catch (Throwable e) {
		}
	}

	// Stop all alarms/services
	public static void stopAuto(Context cont) {

		try {
			cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

			try {

				Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMSMART");
				activate.setClass(cont, AlarmSmart.class);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
						activate, 0);

				AlarmManager alarams = (AlarmManager) cont
						.getSystemService(Context.ALARM_SERVICE);

				// Three passes; every cancel and stop has its own try except SmartService's
				// stopService, which the enclosing per-pass try covers.
				for (int i = 0; i < 3; i++) {
					try {
						try {
							alarams.cancel(alarmIntent);
						} catch (Exception e) {
						}
						try {
							cont.stopService(new Intent(cont, AlarmSmart.class));
						} catch (Exception e) {
						}
						cont.stopService(new Intent(cont, SmartService.class));
					} catch (Exception e) {
					}
				}
			} catch (Exception e4) {
			}

		} catch (Exception e5) {
			return;
		}
		
		try {
			// Blocks the calling thread for 200 ms between the smart half and the periodic half.
			Thread.sleep(200);
		} catch (Exception e2) {
		}

		try {

			Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMTIME");
			activate.setClass(cont, AlarmTime.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
					activate, 0);

			AlarmManager alarams = (AlarmManager) cont
					.getSystemService(Context.ALARM_SERVICE);

			// Cancels the AlarmTime alarm set in StartAuto and stops AlarmTime and ServiceReset,
			// three passes, with each step guarded on its own.
			for (int i = 0; i < 3; i++) {
				try {
					alarams.cancel(alarmIntent);
				} catch (Exception e) {
				}
				try {
					cont.stopService(new Intent(cont, AlarmTime.class));
				} catch (Exception e) {
				}
				try {
					cont.stopService(new Intent(cont, ServiceReset.class));
				} catch (Exception e) {
				}
			}
		} catch (Exception e3) {
		}
	}

	// Stop only smart alarm/service
	public static void stopAutoSmart(Context cont) {

		// Does the same as the first half of stopAuto, including the 200 ms pause, and leaves the
		// AlarmTime alarm untouched.
		try {
			cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

			try {

				Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMSMART");
				activate.setClass(cont, AlarmSmart.class);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
						activate, 0);

				AlarmManager alarams = (AlarmManager) cont
						.getSystemService(Context.ALARM_SERVICE);

				for (int i = 0; i < 3; i++) {
					try {
						try {
							alarams.cancel(alarmIntent);
						} catch (Exception e) {
						}
						try {
							cont.stopService(new Intent(cont, AlarmSmart.class));
						} catch (Exception e) {
						}
						cont.stopService(new Intent(cont, SmartService.class));
					} catch (Exception e) {
					}
				}
			} catch (Exception e4) {
			}

		} catch (Exception e5) {
			return;
		}
		
		try {
			Thread.sleep(200);
		} catch (Exception e2) {
		}
	}

	// Stop only periodic alarm/service
	public static void stopAutoPeriodic(Context cont) {

		// Does the same as the second half of stopAuto without the pause; the AlarmSmart alarm and
		// SmartService keep running.
		try {
			cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

			try {

				Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMTIME");
				activate.setClass(cont, AlarmTime.class);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
						activate, 0);

				AlarmManager alarams = (AlarmManager) cont
						.getSystemService(Context.ALARM_SERVICE);

				for (int i = 0; i < 3; i++) {
					try {
						alarams.cancel(alarmIntent);
					} catch (Exception e) {
					}
					try {
						cont.stopService(new Intent(cont, AlarmTime.class));
					} catch (Exception e) {
					}
					try {
						cont.stopService(new Intent(cont, ServiceReset.class));
					} catch (Exception e) {
					}
				}
			} catch (Exception e3) {
			}

		} catch (Exception e) {
			return;
		}
	}

	// Stop persistent notification service/alarm
	public static void stopNotif(Context cont) {

		try {
			cont.getSharedPreferences("prf_654hfg", Context.MODE_PRIVATE);

			try {

				// The action, AlarmNotif target and request code 0 match startNotif, so the cancel
				// below removes the alarm that startNotif set.
				Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMNOTIF");
				activate.setClass(cont, AlarmNotif.class);
				PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0,
						activate, 0);

				AlarmManager alarams = (AlarmManager) cont
						.getSystemService(Context.ALARM_SERVICE);

				for (int i = 0; i < 3; i++) {
					try {
						alarams.cancel(alarmIntent);
					} catch (Exception e) {
					}
					try {
						cont.stopService(new Intent(cont, AlarmNotif.class));
					} catch (Exception e) {
					}
					try {
						cont.stopService(new Intent(cont, ServiceNotif.class));
					} catch (Exception e) {
					}
				}
			} catch (Exception e3) {
			}

		} catch (Exception e3) {
			return;
		}
	}

	// Start persistent notification alarm
	public static void startNotif(Context cont, int minutes) {

		try {

			Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMNOTIF");
			activate.setClass(cont, AlarmNotif.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
			AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first removes any pending AlarmNotif alarm, so only the one set below
			// remains.
			try { alarams.cancel(alarmIntent); } catch (Exception ignored) {}
			try {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// The delay is minutes * 60 * 1000 in int, for example 30 gives 1,800,000 ms;
					// zero or a negative value puts the trigger at or before now, so it fires at
					// once.
					alarams.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + minutes * 60 * 1000,
							alarmIntent);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarams.setExact(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + minutes * 60 * 1000,
								alarmIntent);
					} else {
						alarams.set(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + minutes * 60 * 1000,
								alarmIntent);
					}
				}
			} catch (Exception ignored) {}
		} catch (Throwable ignored) {}
	}

	// Start a service that goes foreground at once (StartAuto, the alarm receivers and Widget_Receiver)
	@TargetApi(Build.VERSION_CODES.O)
	static void startForegroundService(Context cont, Class<?> service) {
		Intent intent = new Intent(cont, service);
		// From API 26, a caller in the background may start a service only through
		// startForegroundService; earlier versions use plain startService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			cont.startForegroundService(intent);
		} else {
			cont.startService(intent);
		}
	}

	public static void MasterStartAuto(Context cont) {
		// Only delegates; StartAuto itself does nothing unless prf_75ghj is true.
		Utils.StartAuto(cont);
	}

	// Start smart trigger alarm
	public static void StartTrigSmartNew(Context cont, long time) {
		try {
			// time is a delay in milliseconds from now, not an absolute time, for example 60000
			// fires one minute later; StopTrigSmart clears the previous trigger first.
			StopTrigSmart(cont);

			Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMSMARTTRIGGER");
			activate.setClass(cont, AlarmSmartTrigger.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
			AlarmManager alarams = (AlarmManager) cont
					.getSystemService(Context.ALARM_SERVICE);
			try {
				alarams.cancel(alarmIntent);
			} catch (Exception e) {
			}

			try {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					alarams.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + time, alarmIntent);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarams.setExact(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + time, alarmIntent);
					} else {
						alarams.set(AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + time, alarmIntent);
					}
				}
			} catch (Exception e) {
			}
		} catch (Exception e7) {
			return;
		}
	}

	// Stop smart trigger alarm
	public static void StopTrigSmart(Context cont) {
		// Unlike the other stop methods there is no outer try here, so a failure while building
		// the PendingIntent or getting AlarmManager propagates to the caller; StartTrigSmartNew's
		// catch then returns before scheduling.
		Intent activate = new Intent("com.pelnemex.totalmemorycleanerfree.ALARMSMARTTRIGGER");
		activate.setClass(cont, AlarmSmartTrigger.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
		AlarmManager alarams = (AlarmManager) cont
				.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < 3; i++) {
			try {
				alarams.cancel(alarmIntent);
			} catch (Exception e) {
			}
			try {
				cont.stopService(new Intent(cont, AlarmSmartTrigger.class));
			} catch (Exception e) {
			}
		}

	}

	// Check if a service is currently running
	public static boolean isMyServiceRunning(Context c, String serv) {
		ActivityManager manager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry; serv is compared with equals against each fully
		// qualified class name, for example com.pelnemex.totalmemorycleanerfree.SmartService, and
		// a short name never matches.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serv.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
