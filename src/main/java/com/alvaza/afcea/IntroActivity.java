/*
 * Shows the intro layout for one second, then opens MainActivity with a fade and closes itself;
 * the delayed launch posted in onCreate is cancelled if the user presses Back or the activity is
 * destroyed first.
 */
package com.alvaza.afcea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alvaza.afcea.bethesda.R;

public class IntroActivity extends Activity {

	private Handler handler;
	
	public void createHandler() {
		handler = new Handler();
	}

	Runnable launchMainRunnable = new Runnable() {
		
		@Override
		public void run() {
			Intent mainIntent = new Intent(IntroActivity.this, MainActivity.class);
			IntroActivity.this.startActivity(mainIntent);
			// Finishing drops the intro from the back stack, so Back in MainActivity does not
			// return here.
			IntroActivity.this.finish();
			IntroActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the pending launch so that leaving the screen does not still open MainActivity a
		// second later.
		handler.removeCallbacks(launchMainRunnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		createHandler();
		handler.postDelayed(launchMainRunnable, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(launchMainRunnable);
			handler = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
