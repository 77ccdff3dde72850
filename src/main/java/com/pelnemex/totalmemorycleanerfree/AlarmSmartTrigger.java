package com.pelnemex.totalmemorycleanerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Trigger alarm set by Utils.StartTrigSmartNew: starts one clean in ServiceReset.
 */
public class AlarmSmartTrigger extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Utils.startForegroundService(context, ServiceReset.class);
	}
}
