/*
 * Starts Functions_SimpleService with the StartUp extra on every broadcast it gets; the service
 * then stops itself if DisableAutoRunOnStartup is set.
 */
package com.cyrotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartupIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, Functions_SimpleService.class);
		i.putExtra("com.cyrotra.StartUp", true);
		context.startService(i);
	}

}
