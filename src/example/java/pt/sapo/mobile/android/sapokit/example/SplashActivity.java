package pt.sapo.mobile.android.sapokit.example;

import android.content.Intent;

import pt.sapo.mobile.android.sapokit.ads.interstitials.InterstitialsActivity;

/**
 * A caller's splash screen: shows the stored interstitial, then opens ExampleActivity.
 */
public class SplashActivity extends InterstitialsActivity {

	@Override
	public void launchFirstActivity() {
		startActivity(new Intent(this, ExampleActivity.class));
		// finish() takes the splash off the back stack, so Back from ExampleActivity does not
		// return to it.
		finish();
	}
}
