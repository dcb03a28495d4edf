/*
 * Forwards each supplicant connection-change broadcast to Functions_SimpleService as an
 * IsWiFiConnected flag, taken from the connected extra and false when absent; other actions are
 * ignored.
 */
package com.cyrotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WiFiBroadcastReceiver extends BroadcastReceiver{

	private Boolean wifiOn;
	
	@Override
	public void onReceive(Context context, Intent intent) {

	      // Reset on every broadcast so an earlier result never carries over.
	      wifiOn = false;

	      if (intent.getAction().equalsIgnoreCase("android.net.wifi.supplicant.CONNECTION_CHANGE"))
	      {
	         if (intent.getBooleanExtra("connected", false))
	         {
	            // Wifi is connected, it might take few more seconds to get the wifi running
	        	 wifiOn = true;
	         }

	         Intent i = new Intent(context, Functions_SimpleService.class);
	         i.putExtra("com.cyrotra.IsWiFiConnected", wifiOn);
	         context.startService(i);

	      }
	}
}
