/*
 * Runs one memory clean started from the widget and animates the cleaner widgets while it runs.
 * onStart reads the widget ids from the starting intent and queues one bar frame per second for 20
 * seconds on a handler. It then runs TaskUtil.Clean, may post a notification with the result, and
 * queues a final runnable that cancels any pending frames and leaves each widget on the three-bar
 * image. The frame runnables share the ids, widget manager and context that onStart stores in
 * fields. The service stops right after the clean, but the handler keeps the queued runnables, so
 * the animation continues after that.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class WidgetCleanService extends Service {

	Intent intn;

	/**
	 * Built with the service on the main thread, so every frame and stopall run there, and none
	 * can run before onStart returns.
	 */
	Handler mHandler = new Handler();

	private AppWidgetManager appWidgetManager;

	/**
	 * A fixed id, so each clean's notification replaces the previous one instead of adding
	 * another.
	 */
	private int NOTIFICATION_ID = 10;

	private NotificationManager myNotificationManager;

	private int[] allWidgetIds;

	private Context cont;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			// The runnables build their RemoteViews from cont, so it is set before anything is
			// posted.
			cont = this;
			intn = intent;
			appWidgetManager = null;
			try {
				// If this fails the field stays null; each frame's updateAppWidget then throws
				// into its empty catch and the widgets keep their current image.
				appWidgetManager = AppWidgetManager
						.getInstance(getApplicationContext());
			} catch (Exception e) {
			}
			allWidgetIds = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			// Without an intent or ids nothing is animated or cleaned, and the service only stops.
			if (allWidgetIds != null) {
				// Frames are posted before the clean. cleanAndNotify() runs on this same thread, so
				// the first frame at 1 s can be delayed by as long as Clean takes.
				load_animations();
				cleanAndNotify();
				// stopall is posted only after the clean, so its 22 s start later than the frames'
				// delays and it always fires after the last frame at 20 s.
				stopanim();
			}
			// Stopping does not clear the handler queue, so frames and stopall already posted
			// still run.
			stopSelf();
			super.onStart(intent, startId);

		} catch (Exception e) {

		}

	}

	// Schedules the four bar images in cycles of four seconds
	void load_animations() {
		// i also gains 3 in the body, so it takes 1, 5, 9, 13 and 17, and the frames fill 1 to 20
		// s; for example i = 5 posts zero to three bars at 5, 6, 7 and 8 s.
		for (int i = 1; i < 20; i++) {
			try{
			
				mHandler.postDelayed(mUpdateImage0, i * 1000);
				mHandler.postDelayed(mUpdateImage1, i * 1000 + 1000);
				mHandler.postDelayed(mUpdateImage2, i * 1000 + 2000);
				mHandler.postDelayed(mUpdateImage3, i * 1000 + 3000);
			i = i + 3;
			}catch(Resources.NotFoundException nfe) {
			break;
			}
		}
		
	}

	 void stopanim() {
		 // 22 s leaves 2 s after the last frame at 20 s before the widgets are reset.
		 mHandler.postDelayed(stopall, 22000);
		 }

	private Runnable stopall = new Runnable() {

		public void run() {
			removeImagecallbacks();
			mHandler.removeCallbacks(stopall);
		}
	};

	private Runnable mUpdateImage0 = new Runnable() {

		public void run() {
			try {
				// A fresh RemoteViews is built for each widget; any exception, such as a null
				// manager, skips the rest of this frame's widgets.
				for (int widgetId : allWidgetIds) {
					RemoteViews remoteViews = new RemoteViews(cont
							.getApplicationContext().getPackageName(),
							R.layout.widget_layout_cleaner);
					remoteViews.setImageViewResource(R.id.buttwidclean,
							R.drawable.zerobar);
					appWidgetManager.updateAppWidget(widgetId, remoteViews);
				}
			} catch (Exception e) {
			}
		}
	};

	private Runnable mUpdateImage1 = new Runnable() {

		public void run() {
			try {
				for (int widgetId : allWidgetIds) {
					RemoteViews remoteViews = new RemoteViews(cont
							.getApplicationContext().getPackageName(),
							R.layout.widget_layout_cleaner);
					remoteViews.setImageViewResource(R.id.buttwidclean,
							R.drawable.onebar);
					appWidgetManager.updateAppWidget(widgetId, remoteViews);
				}
			} catch (Exception e) {

			}
		}
	};

	private Runnable mUpdateImage2 = new Runnable() {

		public void run() {
			try {
				for (int widgetId : allWidgetIds) {
					RemoteViews remoteViews = new RemoteViews(cont
							.getApplicationContext().getPackageName(),
							R.layout.widget_layout_cleaner);
					remoteViews.setImageViewResource(R.id.buttwidclean,
							R.drawable.twobar);
					appWidgetManager.updateAppWidget(widgetId, remoteViews);
				}
			} catch (Exception e) {

			}
		}
	};

	private Runnable mUpdateImage3 = new Runnable() {

		public void run() {
			try {
				for (int widgetId : allWidgetIds) {
					RemoteViews remoteViews = new RemoteViews(cont
							.getApplicationContext().getPackageName(),
							R.layout.widget_layout_cleaner);
					remoteViews.setImageViewResource(R.id.buttwidclean,
							R.drawable.threebar);
					appWidgetManager.updateAppWidget(widgetId, remoteViews);
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Each removal has its own try so one failure does not keep the others from running; removing
	 * only matters for frames still queued when this runs.
	 */
	void removeImagecallbacks() {
		try {
			mHandler.removeCallbacks(mUpdateImage0);
		}catch(Exception e){
		
		}
		try {
			mHandler.removeCallbacks(mUpdateImage1);
		}catch(Exception e){
			
		}
		try {
			mHandler.removeCallbacks(mUpdateImage2);
		}catch(Exception e){
			
		}
		try {
			mHandler.removeCallbacks(mUpdateImage3);
		}catch(Exception e){
			
		}
		// Draws the three-bar image on each widget, so the animation always ends on the same
		// frame, whichever was last shown.
		try {
			for (int widgetId : allWidgetIds) {
				RemoteViews remoteViews = new RemoteViews(cont
						.getApplicationContext().getPackageName(),
						R.layout.widget_layout_cleaner);
				remoteViews.setImageViewResource(R.id.buttwidclean,
						R.drawable.threebar);
				appWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
		} catch (Exception e) {

		}
	}

	private void makenotif(String s) {
		// Any failure here is swallowed, so no notification appears and the caller is not told.
		try {
			myNotificationManager = (NotificationManager) cont
					.getSystemService(Service.NOTIFICATION_SERVICE);
			CharSequence NotificationTicket = "Total Memory Cleaner";
			CharSequence NotificationTitle = "Cleaned successfully (Widget)";

			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.setClass(cont.getApplicationContext(),
					MainActivity.class);
			// SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of
			// stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Request code 0 with no flags returns the existing PendingIntent when an equal intent
			// is already registered.
			PendingIntent contentIntent = PendingIntent
					.getActivity(cont.getApplicationContext(), 0,
							notificationIntent, 0);

			Notification notification = new NotificationCompat.Builder(cont, ServiceNotif.channel(cont))
					.setSmallIcon(R.drawable.ic_launcher).setTicker(NotificationTicket).setContentTitle(NotificationTitle)
					.setContentText(s).setContentIntent(contentIntent).build();
			myNotificationManager.notify(NOTIFICATION_ID , notification);
		} catch (Exception e) {
		}
	}

	private void cleanAndNotify() {
		try {

			TaskUtil tutil = new TaskUtil((ActivityManager) getSystemService(ACTIVITY_SERVICE));
			// The text Clean returns becomes the notification body.
			String s = tutil.Clean(cont, 3);
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(cont);
			// Defaults to true, so a notification appears unless the user has turned that
			// preference off.
			boolean notif = sharedPref.getBoolean(
					"checkBoxnotifkillwidgetclean", true);
			if (notif) {
				makenotif(s);
			}
		} catch (Exception e) {
			// Shown whatever the preference says; failures inside makenotif are caught there and
			// never reach this catch.
			makenotif("Error in Cleaning");

		}

	}
}
