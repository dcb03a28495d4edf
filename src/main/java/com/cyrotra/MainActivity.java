package com.cyrotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher entry: starts the service with a plain intent, which it takes as screen-on.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startService(new Intent(this, Functions_SimpleService.class));
		finish();
	}
}
