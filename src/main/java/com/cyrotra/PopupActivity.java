package com.cyrotra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Pro-version popup, started by the service on every connection once UsageCount has reached
 * Globals.maxFreeUsage. Every button ends the whole process.
 */
public class PopupActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.app_name))

			.setMessage("Your free uses are spent. Get the pro version to go on!")

			.setCancelable(false)
			.setIcon(R.drawable.logo)

			.setPositiveButton("Get\npro!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.easyautowifipro"));
							startActivity(goToMarket);

							exitApp();
						}
					})

			.setNegativeButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							exitApp();
						}
					});

		builder.create().show();
	}

	private void exitApp() {
		System.gc();

		// This ends the whole app process, not just this activity.
		System.exit(0);
	}
}
