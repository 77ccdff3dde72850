package com.pelnemex.totalmemorycleanerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notice alarm set by Utils.startNotif: starts ServiceNotif, which posts the notice and sets the next one.
 */
public class AlarmNotif extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Utils.startForegroundService(context, ServiceNotif.class);
	}
}
