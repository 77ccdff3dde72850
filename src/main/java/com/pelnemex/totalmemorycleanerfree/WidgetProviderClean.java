/*
 * Sets up the cleaner widget so a tap on its button sends a custom broadcast back to this
 * provider, which then starts WidgetCleanService with the widget ids to animate. onUpdate and
 * onEnabled both attach that click intent, and onUpdate also stores the ids in the static
 * lastWidgetIds, which onReceive uses ahead of the ids carried by the click. onReceive also turns
 * a deleted broadcast into an onDeleted call and then passes every intent on to the base class.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProviderClean extends AppWidgetProvider {
	/**
	 * Static, so it lasts only while the process lives; after a restart it is null until the next
	 * onUpdate, and clicks use the ids in the intent extra.
	 */
	static int[] lastWidgetIds;

	public void onUpdate(Context context, AppWidgetManager manager,
			int[] appWidgetIds) {
		try {
			
			// A null or empty array leaves the widgets and lastWidgetIds untouched.
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				lastWidgetIds=appWidgetIds;
				
				RemoteViews remoteViews = new RemoteViews(context
						.getApplicationContext().getPackageName(),
						R.layout.widget_layout_cleaner);

				// An explicit intent to this class, so the click comes back through onReceive.
				Intent clickIntent = new Intent(
						context.getApplicationContext(),
						WidgetProviderClean.class);

				clickIntent
						.setAction("com.pelnemex.totalmemorycleanerfree.ACTION_WIDGET_RECEIVER2");
				
				clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
						appWidgetIds);
				// With FLAG_UPDATE_CURRENT the click intent of the older widgets stays valid and
				// gets the new extras, so the current id array is the one delivered.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context.getApplicationContext(), 0, clickIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.buttwidclean,
						pendingIntent);
				// One RemoteViews is applied to all ids at once, so every widget gets the same
				// click intent.
				manager.updateAppWidget(appWidgetIds, remoteViews);
			}
		} catch (Exception e) {}
	}
	
/**
 * Runs when the first instance is added. It reads the ids from the manager because none are passed
 * in, and it does not set lastWidgetIds.
 */
public void onEnabled(Context context) {
		
		super.onEnabled(context);
		try{
			
			AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(context);
			int[] allids= appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProviderClean.class));
			if(allids!=null&&allids.length>0)
			{
				RemoteViews remoteViews = new RemoteViews(context
						.getApplicationContext().getPackageName(),
						R.layout.widget_layout_cleaner);

				Intent clickIntent = new Intent(
						context.getApplicationContext(),
						WidgetProviderClean.class);

				clickIntent
						.setAction("com.pelnemex.totalmemorycleanerfree.ACTION_WIDGET_RECEIVER2");
				
				clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
						allids);
				// FLAG_CANCEL_CURRENT cancels any matching PendingIntent first, including the one
				// set by onUpdate, so only this one, carrying allids, stays valid.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context.getApplicationContext(), 0, clickIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.buttwidclean,
						pendingIntent);
				AppWidgetManager.getInstance(context).updateAppWidget(allids,
						remoteViews);
				
			}
		}catch(Exception e){
		
		}
	}

	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action != null) {
				if(action.equals("com.pelnemex.totalmemorycleanerfree.ACTION_WIDGET_RECEIVER2")) {
					int[] appWidgetIds;
					// The stored array wins even over a newer one in the extra; if the click
					// carries no extras, getExtras() returns null, the exception is caught and no
					// service starts.
					if(lastWidgetIds!=null) {
						appWidgetIds=lastWidgetIds;
					}else {
						appWidgetIds = intent.getExtras()
						.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
					}
					Intent serviceIntent = new Intent(
							context.getApplicationContext(),
							WidgetCleanService.class);
					serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
							appWidgetIds);
					context.startService(serviceIntent);
				}
				else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
					// A deleted broadcast carries one id, and INVALID_APPWIDGET_ID is the default
					// for a missing extra, so that case is ignored.
					final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
			                AppWidgetManager.INVALID_APPWIDGET_ID);
					if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			            this.onDeleted(context, new int[] { appWidgetId });
			        }
				}
			}

		} catch (Exception e) {
		}
		// Outside the try, so the base class still dispatches the standard widget broadcasts even
		// when the handling above throws.
		super.onReceive(context, intent);
	}
}
