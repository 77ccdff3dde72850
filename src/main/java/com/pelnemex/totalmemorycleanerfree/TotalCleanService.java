/*
 * Runs one cleaning pass each time it is started, then stops itself. onStartCommand stores the
 * service as the static instance, builds a TaskUtil from the activity manager and launches a
 * background task. That task reads the interval in hours from the default preferences, re-arms the
 * Alarm00 alarm that far ahead, cleans, and posts the result if notifications are enabled.
 * onPostExecute calls stopSelf and onDestroy clears instance. The alarm broadcast starts the
 * service again, so runs repeat at the chosen interval.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.net.URL;
import java.util.Calendar;

public class TotalCleanService extends Service 
{
	
	public class MyBinder extends Binder 
	{
		TotalCleanService getService()
		{
			return TotalCleanService.this;
		}
	}
	
	/**
	 * Set in onCreate and onStartCommand and cleared in onDestroy. The background task reads
	 * preferences through it.
	 */
	static Context instance = null;
	public static boolean isInstanceCreated() 
	{
	      return instance != null;
	} //method to check instance availability
	
	private NotificationManager myNotificationManager;
	private int NOTIFICATION_ID = 9;
	private TaskUtil tutil;
	Object iConnectivityManager = null;
	
    private final IBinder binder = new MyBinder();
    Intent inten;
	
	@Override
	public IBinder onBind(Intent arg0)
	{	
		return binder;
	}		
	@Override 
	public void onCreate() 
	{
	      instance = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		instance = this;
		tutil = new TaskUtil((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		
		try
		{
			new DoBackgroundTask().execute(new URL[0]);
		}
		catch(Exception e)
		{
			
		}
		   // START_STICKY asks the system to recreate the service if it is killed while started.
		   return Service.START_STICKY;
	}
	


	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> 
	 {
		
	     protected Long doInBackground(URL... urls)
	     {

	     try
	     {
	    	 // The stored string is parsed as hours. A non-numeric value throws and is caught
	    	 // below, so neither the alarm nor the clean runs; zero or a negative value skips both
	    	 // too.
	    	 int killinterval = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(instance).getString("listprefautokillfreq", "24"));
			 if(killinterval>0)
			 {
			 	Calendar cal = Calendar.getInstance();
			 	cal.setTimeInMillis(System.currentTimeMillis());
			 	Intent activate = new Intent(getApplicationContext(),Alarm00.class);
			 	PendingIntent alarmIntent= PendingIntent.getBroadcast(getApplicationContext(),0, activate, 0);
			 	AlarmManager alarams = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    		
			 	try
			 	{
			 		alarams.cancel(alarmIntent);
			 	}
			 	catch(Exception e)
			 	{
		
			 	}
	    		
			 	try
			 	{
			 		// The next run is set interval hours from now: the default 24 gives
			 		// 3600L*1000*24 = 86,400,000 ms. The long literal keeps the product in long
			 		// arithmetic, since int would overflow beyond 596 hours.
			 		alarams.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 3600L*1000*killinterval, alarmIntent);
	
			 		// The clean runs only after the alarm is set; if set throws, the clean is
			 		// skipped.
			 		doSomethingRepeatedly();
			 	}
			 	catch(Exception e)
			 	{
	
			 		e.printStackTrace();
			 	}
		 
			 }
	     }

	      catch(Exception e)
	       {
	     	  e.printStackTrace();
	       }

	     return 0L;
	    }

    protected void onPostExecute(Long result) 
    {
        stopSelf();
    }
	}

	private void doSomethingRepeatedly() 
	{
		SharedPreferences prefs;
	    prefs = PreferenceManager.getDefaultSharedPreferences(instance);
	    // The string returned by TaskUtil.Clean becomes the notification text.
	    String killstr = tutil.Clean(instance, 1);
	    boolean checkBoxnotif = prefs.getBoolean("checkBoxautokillnotif", false);
	    
	    if(checkBoxnotif)
	    {
	    	try
	    	{
	    		myNotificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
	    		
	    		CharSequence NotificationTicket = "Total Memory Cleaner";
	    		CharSequence NotificationTitle = "Memory Cleaned successfully";
	    		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	    		notificationIntent.setClass(instance.getApplicationContext(), MainActivity.class);
	    		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	
	    		// Tapping the notification brings MainActivity forward, reusing a running instance
	    		// through SINGLE_TOP and CLEAR_TOP.
	    		PendingIntent contentIntent = PendingIntent.getActivity(instance.getApplicationContext(), 0, notificationIntent, 0);
	    	
	    		Notification notification = new NotificationCompat.Builder(instance, ServiceNotif.channel(instance))
	    				.setSmallIcon(R.drawable.ic_launcher).setTicker(NotificationTicket).setContentTitle(NotificationTitle)
	    				.setContentText(killstr).setContentIntent(contentIntent).build();
	    	
	    		// The fixed ID makes each run replace the previous notification instead of adding
	    		// another.
	    		myNotificationManager.notify(NOTIFICATION_ID, notification);
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    }
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	      instance = null;
	}   
}
