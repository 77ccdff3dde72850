/*
 * Runs at device boot and marks the app as auto-started. If auto-clean was saved as on in the
 * private MyPref store, it arms a one-shot wake-up alarm that later broadcasts to Alarm00. The
 * static flag and notification manager are reached through static getters and setters.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class BroadCastAutoStart extends BroadcastReceiver 
{
	
	public static boolean yesAutostartAndHide = false;
	private static NotificationManager myNotificationManager;

	

	public static boolean isYesAutostartAndHide() {
		return yesAutostartAndHide;
	}

	public static void setYesAutostartAndHide(
			boolean yesAutostartAndHide) {
		BroadCastAutoStart.yesAutostartAndHide = yesAutostartAndHide;
	}


	public static NotificationManager getMyNotificationManager() {
		return myNotificationManager;
	}


	public static void setMyNotificationManager(
			NotificationManager myNotificationManager) {
		BroadCastAutoStart.myNotificationManager = myNotificationManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {	

		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			// The flag is set before the preference check, so it becomes true at every boot even
			// when auto-clean is off.
			yesAutostartAndHide = true;
			
			try
			{
				
				final String RUN_BOOSTER = "runbooster";
				final String prefName = "MyPref";
				
				SharedPreferences prefs;
				prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
				// The file name and key must match the ones Settings writes with SaveShared(1). A
				// missing key reads as false, and then nothing is scheduled.
				boolean booster = prefs.getBoolean(RUN_BOOSTER, false);
				if(!booster)
					return;
				
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				Intent activate = new Intent(context.getApplicationContext(),Alarm00.class);
				// Request code 0, flags 0 and an Alarm00 intent on the application context match
				// the PendingIntent that Settings and TotalCleanService build, so the cancel below
				// clears any alarm either of them armed.
				PendingIntent alarmIntent= PendingIntent.getBroadcast(context.getApplicationContext(),0, activate, 0);
				AlarmManager alarams = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
					
				try
				{
					alarams.cancel(alarmIntent);
				}
				catch(Exception e)
				{

				}
				
				try
				{
					// The first clean runs 90 s after boot (90*1000 = 90000 ms); the service then
					// chains later alarms.
					alarams.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 90*1000, alarmIntent);
				}
				catch(Exception e)
				{
		
				}
				
			}
			
			catch(Exception e)
				{
				}	
			
			
		}
		
	}
}
