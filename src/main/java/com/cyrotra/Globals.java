package com.cyrotra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Static state and helpers shared by the service and the activities. Every preference and
 * notification helper requires SetForeignContext to have been called first.
 */
public class Globals {

	public static Context foreignContext = null;

	public static SharedPreferences pref;
	private static String prefName = "com.cyrotra";

	public static boolean isAutoOn = false;
	public static int maxFreeUsage = 10;

	public static boolean isTest = false;

	/**
	 * These copy isTest when the class initialises, so a later change to isTest does not affect
	 * them.
	 */
	public static boolean traceMe = isTest;
	public static boolean toastMe = isTest;

	/**
	 * 2 minutes expressed in milliseconds (120000).
	 */
	public static long loopInterval = 2 * 60 * 1000;

	public static void SetForeignContext(Context fc) {
		foreignContext = fc;
	}

	/**
	 * Fixed-width timestamp, so string and numeric order match time order. Example: 5 March 2012
	 * 14:07:09.042 gives "20120305140709042". One is added to the month because Calendar.MONTH
	 * counts from 0.
	 */
	public static String getDateTime(Calendar c) {
		StringBuilder sbFields = new StringBuilder();
		sbFields.append(String.format("%02d", c.get(Calendar.YEAR)));
		sbFields.append(String.format("%02d", (c.get(Calendar.MONTH) + 1)));
		sbFields.append(String.format("%02d", c.get(Calendar.DATE)));
		sbFields.append(String.format("%02d", c.get(Calendar.HOUR_OF_DAY)));
		sbFields.append(String.format("%02d", c.get(Calendar.MINUTE)));
		sbFields.append(String.format("%02d", c.get(Calendar.SECOND)));
		sbFields.append(String.format("%03d", c.get(Calendar.MILLISECOND)));
		return sbFields.toString();
	}

	/**
	 * Values are always stored as strings, and callers parse them. The preferences are re-fetched
	 * on each call so that the current foreignContext is used.
	 */
	public static void SharedPreference_setValue(String Key, String Value) {
		// Make sure that pref is initiated.
		pref = foreignContext.getSharedPreferences(prefName,
				android.content.Context.MODE_PRIVATE);

		// commit() writes synchronously before returning, unlike apply().
		pref.edit().putString(Key, Value).commit();
	}

	public static String SharedPreference_getValue(String Key,
			String DefaultValue) {
		pref = foreignContext.getSharedPreferences(prefName,
				android.content.Context.MODE_PRIVATE);

		return pref.getString(Key, DefaultValue);
	}

	/**
	 * This removes every key, including UsageCount and AppRated.
	 */
	public static void SharedPreference_clearAllValues() {
		pref = foreignContext.getSharedPreferences(prefName,
				android.content.Context.MODE_PRIVATE);

		pref.edit().clear().commit();
	}

	/* ************************************************************************ */
	/* * NOTIFICATION Manager specific functions * */
	/* ************************************************************************ */

	/**
	 * Show the status bar notification
	 * 
	 * @param notificationID
	 *            Identifier to be used for our notification. Can be anything!
	 *            Just remember, to be able to remove the notification
	 *            thereafter.
	 * @param PictureIcon
	 *            Resource picture to be used in the notification badge.
	 * @param notificationTitle
	 *            Title of the notification.
	 * @param notificationMessage
	 *            Text of the notification.
	 * @param onGoingNotification
	 *            Mark the notification as an ongoing event?
	 */
	public static void Notification_ShowNotification(int notificationID,
			int PictureIcon, String notificationTitle,
			String notificationMessage, Boolean onGoingNotification) {
		NotificationManager notificationManager;
		Notification notification;
		PendingIntent pendingIntent;

		notificationManager = (NotificationManager) foreignContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		/* Create a notification instance */
		/* Notice that this is based on the deprecated class! */
		notification = new Notification(PictureIcon, notificationMessage,
				System.currentTimeMillis());

		/* One of the things that we can add is the FLAG_ONGOING_EVENT */
		/* According to the Android Documentation: */
		/*
		 * The notification represents an ongoing event. Typically, an ongoing
		 * notification is used to represent a background task that the user is
		 * actively aware of (such as music playback, or tracking of the user's
		 * navigation), or which is queued up awaiting execution
		 */
		if (onGoingNotification)
			notification.flags |= Notification.FLAG_ONGOING_EVENT;

		/* Next we have to create a pendingIntent for our notification */
		pendingIntent = PendingIntent.getActivity(foreignContext, 0, new Intent(
				foreignContext, MainActivity.class), 0);

		/* Add information to the notification */
		notification.setLatestEventInfo(foreignContext, notificationTitle,
				notificationMessage, pendingIntent);

		/* Finally, the notification and its effects are posted to the status bar */
		notificationManager.notify(notificationID, notification);
	}

	/**
	 * Removes the notification posted under the same ID. If none is shown, nothing happens.
	 */
	public static void Notification_CancelNotification(int notificationID) {
		NotificationManager notificationManager;

		notificationManager = (NotificationManager) foreignContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(notificationID);
	}

}
