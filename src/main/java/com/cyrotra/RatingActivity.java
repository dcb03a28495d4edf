/*
 * Shows a dialog that can't be cancelled, over the rating layout, offering to rate, donate or
 * wait. Every button, and any pause or destroy of the activity, ends the process through exitApp.
 * Only the rate button stores AppRated as true, which Functions_SimpleService checks before
 * opening this screen again.
 */
package com.cyrotra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

public class RatingActivity extends Activity{
    /**
     * Reset to false on each resume and not set elsewhere here; while false, the back key goes to
     * the base handler as keycode -1.
     */
    private Boolean isExitable;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rating);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Any exception while building or showing the dialog is swallowed, leaving only the rating
		// layout on screen.
		try
		{
		    builder.setTitle(getResources().getString(R.string.app_name))

	    	  .setMessage("Nice! You've got a WiFi connection! This screen will not be shown anymore once you rate. As a sole developer, I thank you for a 5-star!")
	    	  
	    	  .setCancelable(false)
	    	  .setIcon(R.drawable.logo)
	    	  
	    	  .setPositiveButton("Rate\n5-star!",
	    				  new DialogInterface.OnClickListener() {
	        			        public void onClick(DialogInterface dialog, int id) {

						        Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
					        	Uri.parse("market://details?id=com.cyrotra"));
				        		startActivity(goToMarket);
								
								// Written after the market launch, so later connected checks in
								// the service stop starting this activity.
								Globals.SharedPreference_setValue("AppRated","true");
								
								exitApp();
		        			}
				     })
				     
				     
			.setNeutralButton("Donate\nhere!",
	    				  new DialogInterface.OnClickListener() {
	        			        public void onClick(DialogInterface dialog, int id) {

						        Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
					        	Uri.parse("market://details?id=com.easyautowifipro"));
				        		startActivity(goToMarket);
				        		
				        		exitApp();
		        			}
				     })
				     
	    		.setNegativeButton("Later,\nmaybe...",
				     new DialogInterface.OnClickListener() {
	        			        public void onClick(DialogInterface dialog, int id) {

						        exitApp();
						   }
				   });

		    
		    AlertDialog alert = builder.create();
		    
		    alert.show();
		}
		catch(Exception ex)
		{ 
			
		}
		
	}
	
	/**
	 * System.exit ends the whole process this activity runs in, not just the activity, so nothing
	 * after a call here runs.
	 */
	private void exitApp()
	{
        System.gc();
        
        System.exit(0);
	}
	
	@Override
    public void onResume(){
        super.onResume(); 
        isExitable = false;
    }

    @Override    
    public void onPause(){
         super.onPause(); 
		// Any move away from this screen ends the process, including the market page opened by a
		// button.
		exitApp();
    }

    @Override
    public void onDestroy(){
         super.onDestroy(); 
         exitApp();
    }

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {

		// Volume keys are consumed; power, menu, search and back (while isExitable is false) reach
		// the base handler as keycode -1 instead of their own.
		switch (keycode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;

		case KeyEvent.KEYCODE_POWER:
			return super.onKeyDown(-1, e);

		case KeyEvent.KEYCODE_BACK:
			if (!isExitable)
				return super.onKeyDown(-1, e);
			break;

		case KeyEvent.KEYCODE_MENU:
			return super.onKeyDown(-1, e);

             case KeyEvent.KEYCODE_SEARCH: // Used to disable the search key
                     return super.onKeyDown(-1, e);
	}
	// Other keys reach normal handling with their real code.
	return super.onKeyDown(keycode, e);
    }
}
