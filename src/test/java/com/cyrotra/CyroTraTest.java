/*
 * Robolectric tests drive the app the way a phone would, through broadcasts, service starts and
 * activity launches, and then check the WiFi state, the notification with id 1001 and the
 * "com.cyrotra" preferences. Most tests call boot() first, which builds the single
 * ServiceController. handOnStartedService then passes each start the app records to that same
 * controller. The service's timer work lands on the main looper, so waitFor sleeps in real time
 * and idles the looper until a condition holds. clickAndExit catches the System.exit call that
 * ends each dialog.
 */
package com.cyrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CyroTraTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final SharedPreferences prefs = app.getSharedPreferences("com.cyrotra",
			Context.MODE_PRIVATE);
	/**
	 * Stays null until the first recorded start. It is then built once with create() and reused,
	 * so every later start reaches the same service instance.
	 */
	private ServiceController<Functions_SimpleService> service;

	@After
	public void stopTimers() {
		// Tests that never start a service leave this null, so there are no timers to cancel.
		if (service != null) {
			service.get().stopDelayedTask();
			service.get().stopCheck();
		}
	}

	@Test
	public void launcherStartsService() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the plain start is taken as screen-on: let its timer be scheduled, so that it is cancelled
		handOnStartedService().serviceThread.join();

		assertTrue(main.isFinishing());
		// Launching the app alone is enough for the service to write IsServiceRunning as "true".
		assertEquals("true", prefs.getString("IsServiceRunning", null));
	}

	@Test
	public void bootStartsServiceUnlessAutoRunIsDisabled() {
		boot();
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("true", prefs.getString("IsServiceRunning", null));
		// a sticky restart brings no intent
		service.get().onStartCommand(null, 0, 2);
		// The service must keep running after the intent-less restart instead of stopping itself.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		// With DisableAutoRunOnStartup set to "true", a boot start makes the service stop itself.
		// Destroying it then writes "false" and leaves no notification.
		prefs.edit().putString("DisableAutoRunOnStartup", "true").commit();
		boot();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertEquals("false", prefs.getString("IsServiceRunning", null));
		assertNull(notification());
	}

	@Test
	public void screenOnSwitchesWifiOnThenChecksOnce() throws Exception {
		boot();
		wifi.setWifiEnabled(false);
		connect("HomeNet");

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		handOnStartedService();
		// Right after the screen-on start, WiFi is still off. It is switched on within 4 s, and
		// the connection check posts its notification only later, within 23 s.
		assertFalse(wifi.isWifiEnabled());

		waitFor(() -> wifi.isWifiEnabled(), 4000);
		assertNull(notification());

		waitFor(() -> notification() != null, 23000);
		assertEquals("Running: Connected to HomeNet.", notification());
		assertEquals("1", prefs.getString("UsageCount", null));
	}

	@Test
	public void checkWhileConnectedCountsAndPromptsForRatingUntilRated() throws Exception {
		boot();
		connect("HomeNet");

		// UsageCount is unset before this first check, so it becomes "1". Because AppRated is
		// unset, a RatingActivity start is recorded.
		check("1");
		assertEquals("Running: Connected to HomeNet.", notification());
		assertEquals(RatingActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putString("AppRated", "true").commit();
		check("2");
		// Once AppRated is "true", the count still rises to "2" but no activity start is recorded.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void checkWithoutNetworkSwitchesWifiOff() throws Exception {
		boot();

		// No connection info was set, so the check finds no network, switches WiFi off and leaves
		// UsageCount unset.
		service.get().doCheck(0, 60000);
		waitFor(() -> notification() != null, 3000);
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Running: Not Connected.", notification());
		assertNull(prefs.getString("UsageCount", null));
	}

	@Test
	public void screenOffCancelsPendingWorkAndSwitchesWifiOff() throws Exception {
		boot();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		handOnStartedService().serviceThread.join();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		handOnStartedService();
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Running: Not Connected.", notification());

		// Waits and idles the looper again, then asserts that WiFi is still off, so the earlier
		// screen-on timer did not switch it back on.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertFalse(wifi.isWifiEnabled());

		service.destroy();
		assertEquals("false", prefs.getString("IsServiceRunning", null));
	}

	@Test
	public void wifiConnectionChangeIsShown() {
		boot();
		// Only the "connected" extra decides the text. No SSID is set in this test, so neither
		// text names a network.
		for (boolean connected : new boolean[] { true, false }) {
			app.sendBroadcast(new Intent("android.net.wifi.supplicant.CONNECTION_CHANGE")
					.putExtra("connected", connected));
			ShadowLooper.idleMainLooper();
			handOnStartedService();
			assertEquals(connected ? "Running: Connected." : "Running: Not Connected.",
					notification());
		}
		// a tap on the notification opens the app
		ShadowPendingIntent tap = shadowOf(shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001).contentIntent);
		assertTrue(tap.isActivityIntent());
		assertEquals(MainActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void usageLimitOpensPopupWhoseProButtonOpensProPage() throws Exception {
		boot();
		connect("HomeNet");
		// Starting at the limit makes the check open PopupActivity instead of counting, so the
		// value stays at maxFreeUsage.
		prefs.edit().putString("UsageCount", String.valueOf(Globals.maxFreeUsage)).commit();

		service.get().doCheck(0, 60000);
		waitFor(() -> notification() != null, 3000);
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(String.valueOf(Globals.maxFreeUsage), prefs.getString("UsageCount", null));

		Robolectric.buildActivity(PopupActivity.class, popup).setup();
		assertEquals("market://details?id=com.easyautowifipro",
				clickAndExit(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void ratingButtonsAndVolumeKeys() {
		boot();

		RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
		// Both volume keys must be consumed, with onKeyDown returning true.
		assertTrue(rating.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(rating.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

		assertNull(clickAndExit(AlertDialog.BUTTON_NEGATIVE));

		Robolectric.buildActivity(RatingActivity.class).setup();
		// The neutral button opens the pro page without setting AppRated. Only the positive button
		// opens the app's own page and marks it rated.
		assertEquals("market://details?id=com.easyautowifipro",
				clickAndExit(AlertDialog.BUTTON_NEUTRAL));
		assertNull(prefs.getString("AppRated", null));

		Robolectric.buildActivity(RatingActivity.class).setup();
		assertEquals("market://details?id=com.cyrotra", clickAndExit(AlertDialog.BUTTON_POSITIVE));
		assertEquals("true", prefs.getString("AppRated", null));
	}

	/** Sends BOOT_COMPLETED and hands the start that MyStartupIntentReceiver records on. */
	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		handOnStartedService();
	}

	/** Hands the service start that the app recorded on to the one service, as the phone does. */
	private Functions_SimpleService handOnStartedService() {
		// Expects at least one recorded start. Every call passes startId 1.
		Intent i = shadowOf(app).getNextStartedService();
		assertNotNull(i);
		if (service == null)
			service = Robolectric.buildService(Functions_SimpleService.class, i).create();
		return service.withIntent(i).startCommand(0, 1).get();
	}

	private void connect(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Any id other than -1 works here, since AndroidLib.Wifi_Update reads -1 as not connected.
		shadowOf(info).setNetworkId(3);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Runs the connection check at once and waits until UsageCount reads the given value. */
	private void check(String usageCount) throws InterruptedException {
		service.get().doCheck(0, 60000);
		waitFor(() -> usageCount.equals(prefs.getString("UsageCount", null)), 3000);
	}

	private String notification() {
		Notification n = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
		// Gives the text of notification 1001, or null while none is posted.
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Lets timer work that is posted to the main looper run, until cond holds. */
	private void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!cond.getAsBoolean()) {
			// The deadline uses the wall clock because the service's timers run in real time.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Clicks a button of the latest dialog, which must end the app with System.exit(0), and gives
	 * the data of the activity that it opened, or null.
	 */
	private String clickAndExit(int button) {
		// The click takes effect only when the looper is idled below, so the exit is caught there.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here keeps System.exit from ending the test JVM and carries the exit
				// status out for the assertion.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowLooper.idleMainLooper();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Any activity the button started before exiting, such as the market page.
		Intent opened = shadowOf(app).getNextStartedActivity();
		return opened == null ? null : opened.getDataString();
	}
}
