/*
 * Home-screen widget provider that binds the boost button to a broadcast aimed at Widget_Receiver.
 * onUpdate builds views from allwidget_layout, attaches the PendingIntent from
 * buildButtonPendingIntent and pushes them to the widget; Widget_Receiver reuses both static
 * methods to rebind after each click.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget_Impl extends AppWidgetProvider {
	
	
	
	/**
	 * widgetIds is ignored: pushWidgetUpdate updates every instance by component name, so all
	 * placed widgets get the same views.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] widgetIds) {

		final RemoteViews remoteViews = new RemoteViews(
				context.getPackageName(), R.layout.allwidget_layout);

		// if widget button is clicked
		remoteViews.setOnClickPendingIntent(R.id.widget_button_boost,
				buildButtonPendingIntent(R.id.widget_button_boost, context));
		
		// request for widget update
		pushWidgetUpdate(context, remoteViews);
	}

	public static PendingIntent buildButtonPendingIntent(int button,
			Context context) {

		Intent intent = new Intent();
		// For any id other than widget_button_boost the intent stays empty, with no action or
		// target, yet a PendingIntent is still returned.
		switch (button) {
		case R.id.widget_button_boost:
			intent.setAction("com.pelnemex.totalmemorycleanerfree.intent.action.BOOST");
			intent.setClassName(context,
			Widget_Receiver.class.getName());
	break;

		}

		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
		// instead of creating another.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context, Widget_Impl.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}
	
	
}
