/*
 * Each firing only hands control on, so the low-memory check and any clean happen in SmartService,
 * not in this receiver.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Smart-mode alarm, every 10 minutes (Utils.StartAuto): starts SmartService.
 */
public class AlarmSmart extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Utils.startForegroundService(context, SmartService.class);
	}
}
