/*
 * Exercises each kit feature once under Robolectric and prints the result: the injected extras and
 * preference of ExampleActivity, a retried call, an interstitial stored by the update service and
 * shown by SplashActivity, the immersive mode flags, a JSON array read as a cursor, and app info.
 * The two stubs are started first, and the Host supplies the application and runs the recorded
 * service start. Later steps reuse the one ExampleActivity built at the top, and the ad
 * configuration must be set in AdCache before the update service runs.
 */
package pt.sapo.mobile.android.sapokit.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.sapokit.ads.AdCache;
import pt.sapo.mobile.android.sapokit.ads.R;
import pt.sapo.mobile.android.sapokit.ads.interstitials.InterstitialsUpdateService;
import pt.sapo.mobile.android.sapokit.db.CursorFromJSONWrapper;
import pt.sapo.mobile.android.sapokit.immersive.ImmersiveModeOperations;
import pt.sapo.mobile.android.sapokit.info.AppInfoHelper;
import stubs.AdServerStub;
import stubs.BackofficeStub;

/**
 * The kit used once by a caller, each part printing what came back. Runs under Robolectric with the
 * backoffice and ad server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class KitExample {

	@Test
	public void run() throws Exception {
		// Started before any activity or service is built, so the servers are already up when the
		// kit contacts them.
		BackofficeStub.start();
		AdServerStub.start();
		Host host = new Host();
		host.setAndroidId("3f2a9c1b7e4d5a60");

		// @InjectExtra and @InjectPreference fields, @Timestamp onCreate, the About fragment
		Intent intent = new Intent(host.app, ExampleActivity.class)
				.putExtra("example_greeting", "Olá")
				.putExtra("example_place", "{\"name\": \"Café Central\"}");
		// setup() drives the lifecycle through onCreate, so the injected fields and the launches
		// increment are in place before they are printed.
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
		System.out.println("@InjectExtra String read: " + activity.greeting());
		System.out.println("@InjectExtra JSONObject read: " + activity.placeName());
		// The field write goes through the InjectExtras aspect into the intent extra, which the
		// next line reads back from the intent.
		activity.greet("Adeus");
		System.out.println("@InjectExtra String written, intent extra now: " + activity.getIntent().getStringExtra("example_greeting"));
		// The value printed is the stored preference plus the 1 that onCreate added.
		System.out.println("@InjectPreference long after onCreate added 1: " + activity.launches);
		// Robolectric records every broadcast the application sent; only actions ending in
		// .ANALYTICS are printed, which are the hits @Timestamp sends.
		for (Intent broadcast : shadowOf(host.app).getBroadcastIntents()) {
			if (broadcast.getAction().endsWith(".ANALYTICS")) {
				System.out.println("@Timestamp onCreate sent its analytics broadcast: " + broadcast.getAction());
			}
		}
		// Qualified in full because the imported R is the ads one.
		WebView about = (WebView) activity.findViewById(pt.sapo.mobile.android.sapokit.about.R.id.webviewAbout);
		System.out.println("AboutFragment loads: " + shadowOf(about).getLastLoadedUrl());

		// @RetryOnException
		System.out.println("@RetryOnException: " + new Flaky().fetch());

		// Interstitial: the update service stores the ad server's ad, the splash shows it
		AdCache.getInstance(1).setAdConfiguration(new ExampleAdConfiguration());
		// Registered before the service starts, so the change notification sent when the
		// interstitial is stored is seen; the id 1 put in the intent below matches the AdCache id
		// the configuration was set under.
		host.app.getContentResolver().registerContentObserver(Uri.parse(ExampleAdConfiguration.NOTIFICATION_URI), false,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						System.out.println("InterstitialsUpdateService stored a new interstitial");
					}
				});
		host.app.startService(new Intent(host.app, InterstitialsUpdateService.class)
				.putExtra(InterstitialsUpdateService.EXTRA_CONFIGURATION_UNIQUE_ID, 1));
		// Runs the service whose start was just recorded, so the interstitial is stored before the
		// splash looks for it.
		host.runStartedServices();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// True only if showSplashInterstitialAd found an unexpired stored image and made the
		// container visible.
		System.out.println("Splash shows the interstitial: " + (splash.findViewById(R.id.iv_ad_full_container).getVisibility() == View.VISIBLE));
		splash.findViewById(R.id.buttonCloseAd).performClick();
		// SplashActivity.launchFirstActivity starts ExampleActivity, so that is the short class
		// name expected here.
		System.out.println("Close button opens: " + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName());

		// Immersive mode
		ImmersiveModeOperations immersive = ImmersiveModeOperations.getInstance(activity);
		immersive.hideSystemUI(true, true, false);
		// Prints the decor view's flags as they are right after hiding; the next print shows them
		// after showing again.
		System.out.println("Immersive mode hidden, system UI flags: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));
		immersive.showSystemUI(true, true, false);
		System.out.println("Immersive mode shown, system UI flags: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));

		// A JSON array read through a cursor, with JSON paths as columns
		CursorFromJSONWrapper cursor = new CursorFromJSONWrapper(new JSONArray(
				"[{\"name\": \"Café Central\", \"address\": {\"city\": \"Lisboa\"}}, {\"name\": \"Praia\", \"address\": {\"city\": \"Faro\"}}]"),
				"name", "address.city");
		// Columns follow the paths in the order given, so 0 is name and 1 is the nested
		// address.city; column 2 is read as an int and printed after "row".
		while (cursor.moveToNext()) {
			System.out.println("CursorFromJSONWrapper row " + cursor.getInt(2) + ": " + cursor.getString(0) + ", " + cursor.getString(1));
		}

		// App info
		System.out.println("AppInfoHelper: system app " + AppInfoHelper.isSystem(activity) + ", density " + AppInfoHelper.getDensity(activity)
				+ " dpi, normal screen " + AppInfoHelper.isScreenNormal(activity));
	}
}
