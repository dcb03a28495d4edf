package com.cyrotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards screen on/off to the service, which the service registers for at runtime.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, Functions_SimpleService.class);
		i.putExtra("com.cyrotra.IsScreenOFF",
				Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
		context.startService(i);
	}
}
