/*
 * Stand-in for the AndroidLib library, which no package registry serves. It holds only the calls
 * that Functions_SimpleService makes and does their work through android.net.wifi.WifiManager.
 * The values are string literals, since the service compares them with ==.
 */
package com.AndroidLib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class AndroidLib {

	private static WifiManager wifiManager;

	// values read by the last Wifi_Update
	private static String ssid = "null";
	private static String isEnabled = "disabled";

	public static void Init_WifiRelatedStuff(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public static void Wifi_Update() {
		WifiInfo info = wifiManager.getConnectionInfo();

		// A phone reports the SSID in quotes; no connected network has network id -1.
		if (info == null || info.getNetworkId() == -1)
			ssid = "null";
		else
			ssid = info.getSSID().replaceAll("^\"|\"$", "");

		isEnabled = wifiManager.isWifiEnabled() ? "enabled" : "disabled";
	}

	public static String Wifi_getValue_SSID() {
		return ssid;
	}

	public static String Wifi_getValue_isEnabled() {
		return isEnabled;
	}

	public static void Wifi_Toggle(boolean on) {
		wifiManager.setWifiEnabled(on);
	}
}
