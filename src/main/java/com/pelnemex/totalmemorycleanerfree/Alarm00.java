/*
 * Handles the scheduled alarm broadcast by starting TotalCleanService, which runs one clean and
 * arms the next alarm.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarm00 extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent i = new Intent(context, TotalCleanService.class);
		context.startService(i);
	}
}
