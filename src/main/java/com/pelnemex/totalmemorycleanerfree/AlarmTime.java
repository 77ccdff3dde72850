package com.pelnemex.totalmemorycleanerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Periodic alarm set by Utils.StartAuto. The alarm is one-shot, so each firing sets the next one
 * before starting the clean in ServiceReset.
 */
public class AlarmTime extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Utils.MasterStartAuto(context);
		Utils.startForegroundService(context, ServiceReset.class);
	}
}
