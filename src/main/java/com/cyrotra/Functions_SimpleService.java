package com.cyrotra;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.AndroidLib.AndroidLib;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that reacts to boot, WiFi connection changes and screen on/off. While the
 * screen is on it schedules WiFi to be switched on and then checks the connection. When the screen
 * goes off it cancels pending work and switches WiFi off.
 */
public class Functions_SimpleService extends Service {

	/**
	 * Milliseconds from screen-on until the first attempt to switch WiFi on.
	 */
	private static long delayTime = 2000;

	Thread serviceThread;
	BroadcastReceiver mReceiver;

	IntentFilter wifiFilter;
	BroadcastReceiver mWiFiBR;

	PowerManager pm;

	// defines wait time before first alarm is activated
	int initialDelay = 10 * 1000;

	// defines time between alarms
	int period = 10 * 1000;

	// string - contains information about remaining time (to be shown to user)
	String TimeRemainingMessage = "";

	// timers
	private Timer delayTimer = new Timer();
	private Timer checkTimer = new Timer();
	private TimerTask delayedTask;
	private TimerTask checkTask;
	/**
	 * These are created while the service is constructed on the main thread, so runnables posted
	 * from timer threads run on the main thread, where toasts and startActivity work.
	 */
	final Handler delayHandler = new Handler();
	final Handler checkHandler = new Handler();

	// counter for elapsed validity remaining minutes
	int RemainingMinutes = 0;

	String sSQL = "";

	double myDistance;
	String name;

	// Cell and location info
	String LAC = "";
	String CI = "";
	String Latitude = "";
	String Longitude = "";
	String Signal = "";
	String Speed = "";
	String Accuracy = "";

	// calendar object, to be used in various places
	private Calendar myCalendar = Calendar.getInstance();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initiating the AndroidLib (WiFi+Telephony support)
		AndroidLib.Init_WifiRelatedStuff(this);

		// This must come before any Globals preference or notification call, because those all
		// dereference foreignContext.
		Globals.SetForeignContext(this);

		Globals.SharedPreference_setValue("IsServiceRunning", "true");

		// ***************************************************************
		// initiate SCREEN FILTER
		// ***************************************************************
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new ScreenReceiver();
		// Screen on/off broadcasts reach only receivers registered at runtime, so this one lives
		// as long as the service.
		registerReceiver(mReceiver, filter);

		// ***************************************************************
		// initiate WIFI FILTER & BROADCASTRECEIVER
		// ***************************************************************
		wifiFilter = new IntentFilter();
		wifiFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");

		mWiFiBR = new WiFiBroadcastReceiver();
		// WiFiBroadcastReceiver restarts this service with the IsWiFiConnected extra, which
		// onStart handles.
		registerReceiver(mWiFiBR, wifiFilter);

		if (Globals.traceMe)
			Log.d("Service-onCreate",
					"CyroTra Active! IsAutoOn=="
							+ String.valueOf(isAutoOn));

		if (Globals.toastMe)
			Toast.makeText(this, "CyroTra Active", Toast.LENGTH_SHORT)
					.show();

		if (Globals.toastMe) {
			// getDateTime yields 17 digits (yyyyMMddHHmmssSSS), which are compared as numbers
			// against the stored expiration in the same format.
			Double DateTime = Double.valueOf(Globals.getDateTime(myCalendar)).doubleValue();
			Double ExpirationDateTime =
			Double.valueOf(Globals.SharedPreference_getValue("ExpirationDate",
			"20120100000000000")).doubleValue();
			
			String szHuh= String.valueOf(DateTime>=ExpirationDateTime);

			Toast.makeText(this, szHuh, Toast.LENGTH_SHORT)
					.show();
		}

		isAutoOn = true;

	}

	@Override
	public void onStart(Intent intent, int startId) {

		// A sticky restart after the system killed the service brings no intent; onCreate has
		// registered the receivers again, so the next broadcast carries on.
		if (intent == null)
			return;

		// check whether this start came from boot, a WiFi change or a screen change
		if (intent.hasExtra("com.cyrotra.StartUp")) {
			// The preference is stored as a string. Only "true" (in any case) stops the service;
			// any other value lets the boot start continue.
			if (Boolean.valueOf(Globals.SharedPreference_getValue(
					"DisableAutoRunOnStartup", "false"))) {
				// Since we may have created a SERVICE when the system boot up,
				// with this variable value we can stop it!
				stopSelf();
			}

		} else if (intent.hasExtra("com.cyrotra.IsWiFiConnected")) {

			// A missing extra reads as false, so it is treated as not connected.
			if (!intent
					.getBooleanExtra("com.cyrotra.IsWiFiConnected", false)) {
				// ***************************************************************
				// WiFi is NOT connected. Make sure that the 'reminding'
				// Notification is in the screen!
				// ***************************************************************

				Globals.Notification_ShowNotification(1001, R.drawable.logo,
						getResources().getString(R.string.app_name),
						"Running: Not Connected.", true);
			} else {
				// Update WiFi first
				AndroidLib.Wifi_Update();

				Globals.Notification_ShowNotification(1001, R.drawable.logo,
						getResources().getString(R.string.app_name),
						"Running: Connected.", true);
			}

		} else {

			// ***************************************************************
			// Update the status
			// ***************************************************************
			Boolean ScreenOff = intent.getBooleanExtra(
					"com.cyrotra.IsScreenOFF", false);

			if (Globals.traceMe)
				Log.d("Service-onStart", "ScreenOff==" + ScreenOff);

			// This branch is reached by any start without the StartUp or IsWiFiConnected extras. A
			// missing IsScreenOFF reads as false, so such starts behave like screen-on.
			if (ScreenOff == false) {
				// ***************************************************************
				// SCREEN IS ON!
				// ***************************************************************

				// START listening for intents from WIFI manager!
				registerReceiver(mWiFiBR, wifiFilter);

				// ***************************************************************
				// Start a new thread that schedules the delayed task which
				// turns WIFI on and then checks its status
				// ***************************************************************

				serviceThread = new Thread() {
					public void run() {
						// The first run comes after 2 s, with repeats every loopInterval (120000
						// ms). The posted runnable cancels the task on its first run, so WiFi is
						// switched on once per screen-on.
						doTimerTick(delayTime, Globals.loopInterval);
					}
				};
				serviceThread.start();

			} else {
				// ***************************************************************
				// SCREEN IS NOT ON
				// ***************************************************************

				// STOP listening for intents from WIFI manager!
				// A screen-on's thread may not have scheduled its task yet: wait for it, so that
				// stopDelayedTask cancels that task.
				try {
					if (serviceThread != null)
						serviceThread.join();
				} catch (InterruptedException e) {

				}
				stopDelayedTask();
				// Both tasks are cancelled before WiFi is switched off, so no later timer run
				// switches it back on.
				stopCheck();

				unregisterReceiver(mWiFiBR);
				AndroidLib.Wifi_Toggle(false);

				Globals.Notification_ShowNotification(1001, R.drawable.logo,
						getResources().getString(R.string.app_name),
						"Running: Not Connected.", true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		stopDelayedTask();
		stopCheck();

		// unregister the Receiver, before we die...
		unregisterReceiver(mReceiver);

		// The notification is re-posted as non-ongoing, then cancelled under the same ID 1001.
		Globals.Notification_ShowNotification(1001, R.drawable.logo,
				getResources().getString(R.string.app_name), "Stopped.", false);
		Globals.Notification_CancelNotification(1001);

		// After a screen-off it is no longer registered, and unregistering it again would throw.
		try {
			unregisterReceiver(mWiFiBR);
		} catch (IllegalArgumentException e) {

		}

		// This pairs with the "true" written in onCreate.
		Globals.SharedPreference_setValue("IsServiceRunning", "false");

		// ***************************************************************
		// Create A Toast Message
		// ***************************************************************

		if (Globals.toastMe)
			Toast.makeText(this, "CyroTra Stopped", Toast.LENGTH_LONG)
					.show();
	}

	/**
	 * This is an instance field, separate from Globals.isAutoOn.
	 */
	private boolean isAutoOn = false;

	/**
	 * Runs on the main thread via checkHandler. With no SSID while enabled, WiFi is switched off.
	 * Otherwise the connection counts toward UsageCount. Any exception is swallowed, leaving the
	 * counters unchanged.
	 */
	private void resumeCheck() {

		try {
			AndroidLib.Wifi_Update();

			if (AndroidLib.Wifi_getValue_SSID() == "null"
					&& AndroidLib.Wifi_getValue_isEnabled() == "enabled") {

				AndroidLib.Wifi_Toggle(false);
				isAutoOn = false;

				if (Globals.toastMe)
					Toast.makeText(this, "WiFi dropped: No SSID!",
							Toast.LENGTH_SHORT).show();

				Globals.Notification_ShowNotification(1001, R.drawable.logo,
						getResources().getString(R.string.app_name),
						"Running: Not Connected.", true);
			} else {
				Globals.Notification_ShowNotification(1001, R.drawable.logo,
						getResources().getString(R.string.app_name),
						"Running: Connected to "
								+ AndroidLib.Wifi_getValue_SSID() + ".", true);

				// With maxFreeUsage 10, counts 0 to 9 are incremented and prompt for rating. From
				// 10 on, PopupActivity is shown on every connection and the count stops growing.
				if (Integer.valueOf(Globals.SharedPreference_getValue(
						"UsageCount", "0")) >= Globals.maxFreeUsage) {
					Intent popupIntent = new Intent(getBaseContext(),
							PopupActivity.class);
					// Starting an activity from a service context requires a new task.
					popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(popupIntent);
				} else {

					// The count is stored as a string. Non-numeric content throws, and the
					// exception is swallowed by the catch below.
					Globals.SharedPreference_setValue(
							"UsageCount",
							String.valueOf(Integer.valueOf(Globals
									.SharedPreference_getValue("UsageCount",
											"0")) + 1));

					if (!Boolean.valueOf(Globals.SharedPreference_getValue(
							"AppRated", "false"))) {
						Intent ratingIntent = new Intent(getBaseContext(),
								RatingActivity.class);
						ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(ratingIntent);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Schedules delayedTask on delayTimer: the first run comes after startdelay, then it repeats
	 * every interval until cancelled. Work is posted to delayHandler because TimerTask runs on the
	 * timer's own thread.
	 */
	public void doTimerTick(long startdelay, long interval) {
		try {
			delayedTask = new TimerTask() {

				@Override
				public void run() {
					delayTimer = new Timer();

					delayHandler.post(new Runnable() {
						public void run() {
							if (Globals.traceMe)
								Log.d("TIMER", "Screen ON && No Airplane Mode!");

							AndroidLib.Wifi_Toggle(true);
							isAutoOn = true;

							// The connection check fires 20 s after WiFi is switched on. Repeats
							// would come every 60 s, but the check cancels itself after its first
							// run.
							doCheck(20000, 60000);

							stopDelayedTask();
						}
					});
				}
			};
			delayTimer.schedule(delayedTask, startdelay, interval);
		} catch (Exception ex) {

			if (Globals.traceMe)
				Log.d("TIMER", "MAIN TICK - TICK ERROR!");

			Toast.makeText(this, ex.getMessage().toString(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void stopDelayedTask() {
		if (delayedTask != null) {
			delayedTask.cancel();
			delayedTask = null;

			if (Globals.traceMe)
				Log.d("TIMER", "Delayed Task canceled");
		}
	}

	public void doCheck(long startdelay, long interval) {
		try {
			checkTask = new TimerTask() {

				@Override
				public void run() {
					checkTimer = new Timer();

					checkHandler.post(new Runnable() {
						public void run() {
							try {
								if (Globals.traceMe)
									Log.d("TIMER", "RESUME - KICK IN!");

								resumeCheck();
								// The check is cancelled right after its first run, so it runs
								// only once per doCheck.
								stopCheck();
							} catch (Exception ex) {

							}
						}
					});

				}
			};
			checkTimer.schedule(checkTask, startdelay, interval);
		} catch (Exception ex) {
			if (Globals.traceMe)
				Log.d("TIMER", "RESUME - TICK ERROR!");

		}
	}

	/**
	 * Calling this again after cancelling is a no-op, thanks to the null guard. The same holds for
	 * stopDelayedTask.
	 */
	public void stopCheck() {
		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;

			if (Globals.traceMe)
				Log.d("TIMER", "Check canceled");
		}
	}
}
