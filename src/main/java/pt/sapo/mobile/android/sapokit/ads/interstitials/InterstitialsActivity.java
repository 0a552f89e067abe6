package pt.sapo.mobile.android.sapokit.ads.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

import pt.sapo.mobile.android.sapokit.ads.R;
import pt.sapo.mobile.android.sapokit.common.Log;

/**
 * A subclass of {@link Activity} that handles a Splash interstitial image.<br/>
 * It uses a {@link Handler} to schedule the launch of the first activity after the splash (or the splash interstitial) has been displayed.
 */
public abstract class InterstitialsActivity extends Activity {

	/** The application Log tag */
	private final String TAG = "InterstitialsActivity";

	/**
	 * Time in milliseconds for the Splash Interstitial image is visible. After this time the SplashAds will be hidden.
	 */
	private static final long DEFAULT_TIME_IN_MILLISECONDS_FOR_SPLASH_INTERSTITIAL_VISIBILITY = 5000L;

	/**
	 * The Default time in milliseconds that the {@link InterstitialsActivity}, derived classes must show the SplashDisplay Time.
	 */
	private static final long DEFAULT_SPLASH_DISPLAY_TIME_IN_MILLISECONDS = 2000L;

	/**
	 * An instance of {@link Handler} to schedule the launchFirstActivity()
	 */
	private Handler handler = new Handler();

	/**
	 * An instance of {@link InterstitialsAds} for the Splash Interstitial.
	 */
	private InterstitialsAds splashAdsInstance;

	/**
	 * An {@link AtomicBoolean} used to ensure that the launchFirstActivity() method is called only once.
	 */
	private AtomicBoolean cancelLaunch;

	/**
	 * The {@link Runnable} to launch the {@link #launchFirstActivity()} of second activity
	 */
	private Runnable launcherRunnable = new Runnable() {

		@Override
		public void run() {
			launchFirstActivityInternal();
		}
	};

	/**
	 * Shared by the timer and the close button; the compareAndSet makes sure launchFirstActivity
	 * runs at most once, whichever fires first.
	 */
	private synchronized void launchFirstActivityInternal() {
		if (cancelLaunch.compareAndSet(false, true)) {
			if (splashAdsInstance != null) {
				splashAdsInstance.hideSplashAd();
			}

			// Removes a still-pending timer when the close button got here first.
			handler.removeCallbacks(launcherRunnable);
			launchFirstActivity();
		}
	}

	/**
	 * Called when the activity is first created. Sets the interstitial layout and schedules the launch of the first activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ad_interstitial_fullpage);

		// Created before any trigger is registered, because both the timer and the button read it.
		cancelLaunch = new AtomicBoolean(false);

		final ImageView buttonCloseAd = (ImageView) findViewById(R.id.buttonCloseAd);
		buttonCloseAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d(TAG, "buttonCloseAd.onClick()");
				handler.removeCallbacks(launcherRunnable);

				launchFirstActivityInternal();
			}
		});

		// Without an interstitial the shorter splash time applies (2000 ms by default); with one,
		// the interstitial time replaces it (5000 ms by default).
		long delayTime = getTimeInMillisecondsForSplashDisplayTime();
		splashAdsInstance = InterstitialsAds.getInstance(this);

		// When no InterstitialsAds instance is available, the plain splash delay is used and the
		// first activity is still launched.
		if (splashAdsInstance == null) {
			Log.e(TAG, "onCreate() - Unable to get an Instance of SplashAds");
		} else {
			if (splashAdsInstance.showSplashInterstitialAd()) {
				Log.d(TAG, "onCreate() - We have a Splash Interstitial Ad to show");

				delayTime = getTimeInMillisecondsForSplashInterstitialVisibility();
			} else {
				Log.d(TAG, "onCreate() - No Splash Interstitial Ad to show");
			}
		}

		handler.postDelayed(launcherRunnable, delayTime);
	}

	/**
	 * Drops the pending launch, so a splash that was left does not open the first activity.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(launcherRunnable);
		super.onDestroy();
	}

	/**
	 * Method to determine the time in milliseconds for the splash interstitial visible on screen.<br>
	 * Override this method if you want to change the value. By default is 5000.
	 * 
	 * @return The time in milliseconds for the splash interstitial visible on screen.
	 */
	protected long getTimeInMillisecondsForSplashInterstitialVisibility() {
		return DEFAULT_TIME_IN_MILLISECONDS_FOR_SPLASH_INTERSTITIAL_VISIBILITY;
	}

	/**
	 * Method to determine the time in milliseconds that the {@link InterstitialsActivity}, derived classes must show the SplashDisplay Time.<br>
	 * Override this method if you want to change the value. By default is 2000.
	 * 
	 * @return The time in milliseconds that the {@link InterstitialsActivity}, derived classes must show the SplashDisplay Time.
	 */
	protected long getTimeInMillisecondsForSplashDisplayTime() {
		return DEFAULT_SPLASH_DISPLAY_TIME_IN_MILLISECONDS;
	}

	/**
	 * Abstract method that must be implemented by derived classes to launch the first {@link Activity}.
	 */
	public abstract void launchFirstActivity();

	/**
	 * Method to be used when a derived class overrides the {@link InterstitialsActivity#onCreate(Bundle)} and don't want the onCreate (of this class) to override the layout/content view.<br>
	 * <b><u>Must invoke this onCreateOverride() method from inside the onCreate() derived class method</u></b>
	 * 
	 * @param savedInstanceState
	 *            The state of the {@link Activity}
	 */
	protected void onCreateOverride(Bundle savedInstanceState) {
		// Calls only Activity.onCreate, so no content view is set, no close button is wired and no
		// launch is scheduled.
		super.onCreate(savedInstanceState);
	}
}
