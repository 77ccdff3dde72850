/*
 * Handles widget clicks: the BOOST broadcast either opens MainActivity after setting a flag or
 * starts ServiceResetWidget, depending on promoentered in prf_654hfg, and any other broadcast just
 * opens MainActivity. Both paths then rebind the widget button so that later clicks still reach
 * this receiver.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

public class Widget_Receiver extends BroadcastReceiver {
	
	@TargetApi(Build.VERSION_CODES.O)
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(
				"com.pelnemex.totalmemorycleanerfree.intent.action.BOOST")) {

			SharedPreferences prefs = context.getSharedPreferences(
					"prf_654hfg", Context.MODE_PRIVATE);
			if (!prefs.getBoolean("promoentered", false)) {
				// commit() writes synchronously, so prf_pruytrnv87 is stored before MainActivity
				// is started on the next lines.
				prefs.edit().putBoolean("prf_pruytrnv87", true).commit();
				Intent i = new Intent(context, MainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// non-activity context; CLEAR_TOP closes any activities above an existing
				// MainActivity in its task instead of stacking another.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				// Goes through Utils.startForegroundService so the start works from the background
				// on API 26 and later.
				Utils.startForegroundService(context, ServiceResetWidget.class);
			}
			updateWidgetButtonListener(context);
		}
		 else {

			 Intent i = new Intent(context, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			updateWidgetButtonListener(context);
		}


	}

	private void updateWidgetButtonListener(Context context) {
		final RemoteViews remoteViews = new RemoteViews(
				context.getPackageName(), R.layout.allwidget_layout);
		remoteViews.setOnClickPendingIntent(R.id.widget_button_boost,
				Widget_Impl.buildButtonPendingIntent(
						R.id.widget_button_boost, context));
		// Uses the application context rather than the receiver's short-lived one for the
		// AppWidgetManager update.
		Widget_Impl.pushWidgetUpdate(context
				.getApplicationContext(), remoteViews);
	}

}
