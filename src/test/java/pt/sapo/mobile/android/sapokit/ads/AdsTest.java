/*
 * Runs InterstitialsUpdateService against AdServerStub, then checks SplashActivity,
 * InterstitialPopupWindow and AdLinearLayout. update installs an ExampleAdConfiguration with the
 * given banner size in AdCache, keyed by width. It starts the service with that width as the
 * configuration id and reports whether NOTIFICATION_URI was notified. With 320x480 an interstitial
 * is stored and notified, and with 100x100 nothing is. The splash then either shows the ad until
 * closed or opens ExampleActivity after its delay.
 */
package pt.sapo.mobile.android.sapokit.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.sapokit.ads.component.AdLinearLayout;
import pt.sapo.mobile.android.sapokit.ads.interstitials.InterstitialPopupWindow;
import pt.sapo.mobile.android.sapokit.ads.interstitials.InterstitialsUpdateService;
import pt.sapo.mobile.android.sapokit.example.ExampleActivity;
import pt.sapo.mobile.android.sapokit.example.ExampleAdConfiguration;
import pt.sapo.mobile.android.sapokit.example.SplashActivity;
import stubs.AdServerStub;

/**
 * Interstitial ads, fed by the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		AdServerStub.start();
		host = new Host();
	}

	/** Runs the update service for a configuration asking for the given size; returns whether it notified. */
	private boolean update(final int width, final int height) throws Exception {
		final List<Uri> changes = new ArrayList<Uri>();
		// Width is both the cache key and the id passed to the service, so the service finds this
		// configuration.
		AdCache.getInstance(width).setAdConfiguration(new ExampleAdConfiguration() {
			@Override
			public int getBannerWidth() {
				return width;
			}

			@Override
			public int getBannerHeight() {
				return height;
			}
		});
		// The observer is registered before the service starts so it cannot miss the notification.
		host.app.getContentResolver().registerContentObserver(Uri.parse(ExampleAdConfiguration.NOTIFICATION_URI), false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri);
			}
		});
		host.app.startService(new Intent(host.app, InterstitialsUpdateService.class).putExtra(InterstitialsUpdateService.EXTRA_CONFIGURATION_UNIQUE_ID, width));
		// Started services run synchronously here, so the change list is complete when it is
		// checked.
		host.runStartedServices();
		return !changes.isEmpty();
	}

	@Test
	public void theSplashShowsTheStoredInterstitialUntilItIsClosed() throws Exception {
		assertTrue(update(320, 480));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View container = splash.findViewById(R.id.iv_ad_full_container);
		// A stored interstitial makes the splash show the ad container and its close button.
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonCloseAd).getVisibility());

		splash.findViewById(R.id.buttonCloseAd).performClick();

		// Closing hides the ad, opens ExampleActivity and finishes the splash.
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(ExampleActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutAnInterstitialTheSplashLaunchesAfterItsDelay() throws Exception {
		assertFalse(update(100, 100));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.iv_ad_full_container).getVisibility());
		// Without an ad, nothing starts until the splash's delay passes.
		assertNull(shadowOf(splash).getNextStartedActivity());

		host.passTime(Duration.ofSeconds(2));

		assertEquals(ExampleActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// A splash destroyed before its delay runs out starts nothing afterwards.
		SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
		host.passTime(Duration.ofSeconds(2));
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void thePopupShowsAndItsCloseButtonDismissesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialPopupWindow popup = new InterstitialPopupWindow(activity);
		final List<String> closed = new ArrayList<String>();
		popup.setOnInterstitialPopupListener(() -> closed.add("closed"));

		popup.showPopUpWindow(activity.getWindow().getDecorView());
		// Idling lets the popup attach to the window before it is checked.
		host.idle();
		assertTrue(popup.getRoot().isAttachedToWindow());

		popup.getRoot().findViewById(R.id.ad_interstitial_popup_image_close).performClick();
		host.idle();
		// The close button detaches the popup and calls the listener once.
		assertFalse(popup.getRoot().isAttachedToWindow());
		assertEquals("[closed]", closed.toString());
	}

	@Test
	public void adLinearLayoutReadsItsAttributesFromTheLayout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdLinearLayout popup = (AdLinearLayout) LayoutInflater.from(activity).inflate(R.layout.ad_interstitial_popup, null)
				.findViewById(R.id.iv_ad_full_container);
		// The popup layout's container is transparent, temporal at 10 seconds, hideable and not
		// clickable, with browser and background off.
		assertTrue(popup.isTransparent());
		assertTrue(popup.isTemporal());
		assertEquals(10, popup.getTemporalValueInSeconds());
		assertTrue(popup.isHideableFlag());
		assertEquals("all", popup.getParentalControl());
		assertFalse(popup.allowOpenBrowser());
		assertFalse(popup.allowBackground());
		assertFalse(popup.isClickable());

		AdLinearLayout splash = (AdLinearLayout) LayoutInflater.from(activity).inflate(R.layout.ad_interstitial_fullpage, null)
				.findViewById(R.id.iv_ad_full_container);
		// The full-page layout differs: it is clickable, lasts 5 seconds and allows opening the
		// browser.
		assertTrue(splash.isClickable());
		assertEquals(5, splash.getTemporalValueInSeconds());
		assertTrue(splash.allowOpenBrowser());
	}
}
