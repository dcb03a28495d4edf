package com.cyrotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The README's start command, not a test (surefire's plain run leaves it out): plays the phone for
 * the app. It taps the launcher entry, hands each start that the app makes on to the class that it
 * names, has the WiFi network given by -Dssid (none: no network), lets the service's timers run,
 * prints what the phone shows, turns the screen off and prints again.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private ServiceController<Functions_SimpleService> service;
	private int startId;

	@Test
	public void run() throws Exception {
		String ssid = System.getProperty("ssid", "");
		if (!ssid.isEmpty()) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setNetworkId(1);
			shadowOf(wifi).setConnectionInfo(info);
		}

		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (long end = System.currentTimeMillis() + 23000; System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			handOn();
		}
		show("after screen on");

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		handOn();
		show("after screen off");
	}

	/** Runs what is posted to the main looper and hands each recorded start on. */
	private void handOn() {
		while (true) {
			ShadowLooper.idleMainLooper();
			Intent s = shadowOf(app).getNextStartedService();
			Intent a = shadowOf(app).getNextStartedActivity();
			if (s == null && a == null)
				return;
			if (s != null) {
				if (service == null)
					service = Robolectric.buildService(Functions_SimpleService.class, s).create();
				service.withIntent(s).startCommand(0, ++startId);
				if (shadowOf(service.get()).isStoppedBySelf()) {
					service.destroy();
					service = null;
				}
			}
			if (a != null)
				open(a);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			System.out.println("[phone] opens " + intent.getDataString());
			return;
		}
		try {
			Robolectric.buildActivity((Class<android.app.Activity>) Class.forName(
					intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("[phone] opens " + intent.getComponent().getShortClassName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("[phone]   dialog: " + shadowOf(dialog).getMessage());
	}

	private void show(String when) {
		Notification n = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
		System.out.println("[phone] " + when + ": WiFi "
				+ (wifi.isWifiEnabled() ? "on" : "off") + ", notification: "
				+ (n == null ? "none" : n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
