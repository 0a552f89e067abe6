/*
 * Drives ExampleActivity through Robolectric to check fields backed by preferences and by intent
 * extras, the retry of annotated methods, the broadcasts and error report sent on create, and the
 * about fragment's page and menu item. setUp starts the backoffice stub, which listens only once
 * per process, and builds a Host whose app is the context for intents, broadcasts and preferences.
 */
package pt.sapo.mobile.android.sapokit.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.sapokit.about.R;
import pt.sapo.mobile.android.sapokit.annotation.InjectPreference;
import pt.sapo.mobile.android.sapokit.annotation.RetryOnException;
import pt.sapo.mobile.android.sapokit.common.Log;
import stubs.BackofficeStub;

/**
 * The kit's annotations and about fragment, used as ExampleActivity and Flaky use them.
 */
@RunWith(RobolectricTestRunner.class)
public class AspectsTest {

	private Host host;

	/**
	 * These fields belong to the test class itself, so the preference test passes only if plain
	 * assignments to them are written to the default shared preferences under these keys.
	 */
	@InjectPreference("example_ratio")
	float ratio;

	@InjectPreference("example_name")
	String name;

	/**
	 * Counts the runs of alwaysFails. It starts at 0 because JUnit builds a new test instance for
	 * each test.
	 */
	private int attempts;

	@Before
	public void setUp() throws Exception {
		BackofficeStub.start();
		host = new Host();
		host.setAndroidId("3f2a9c1b7e4d5a60");
	}

	private ExampleActivity create(Intent intent) {
		// setup() runs the activity through create, start and resume, so onCreate work such as the
		// broadcasts and the about fragment is done before the activity is returned.
		return Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
	}

	/**
	 * Lists the actions of all broadcasts sent from host.app, in order. The list grows over every
	 * activity created in the same test.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	/**
	 * The test expects the message "attempt 2", so this method runs twice in all and the exception
	 * from the last run is the one that propagates.
	 */
	@RetryOnException(retries = 2, delay = 1)
	private void alwaysFails() {
		attempts++;
		throw new IllegalStateException("attempt " + attempts);
	}

	@Test
	public void preferenceFieldsReadAndWriteTheDefaultPreferences() {
		ExampleActivity activity = create(new Intent(host.app, ExampleActivity.class));
		// With empty preferences, the first create leaves launches at 1.
		assertEquals(1, activity.launches);

		activity.launches = 41;
		ratio = 0.5f;
		name = "Lisboa";

		// Each assignment above must already be stored when read back, without any explicit save.
		assertEquals(41, PreferenceManager.getDefaultSharedPreferences(host.app).getLong("example_launches", 0));
		// A delta of 0 demands an exact match, which holds because 0.5 is exactly representable as
		// a float.
		assertEquals(0.5f, PreferenceManager.getDefaultSharedPreferences(host.app).getFloat("example_ratio", 0), 0);
		assertEquals("Lisboa", PreferenceManager.getDefaultSharedPreferences(host.app).getString("example_name", null));
	}

	@Test
	public void extraFieldsReadAndWriteTheIntentExtras() {
		ExampleActivity activity = create(new Intent(host.app, ExampleActivity.class)
				.putExtra("example_greeting", "Olá").putExtra("example_place", "{\"name\": \"Praia\"}"));
		assertEquals("Olá", activity.greeting());
		assertEquals("Praia", activity.placeName());

		activity.greet("Adeus");
		assertEquals("Adeus", activity.getIntent().getStringExtra("example_greeting"));

		// A missing greeting extra gives null, and a place extra that is not JSON gives an empty
		// name rather than an exception.
		ExampleActivity bare = create(new Intent(host.app, ExampleActivity.class).putExtra("example_place", "not json"));
		assertNull(bare.greeting());
		assertEquals("", bare.placeName());
	}

	@Test
	public void retriedMethodsSucceedOnARetryOrPassOnTheLastFailure() {
		// Flaky.fetch fails on its first call and succeeds on its second.
		assertEquals("answer after 2 calls", new Flaky().fetch());
		try {
			alwaysFails();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("attempt 2", e.getMessage());
		}
	}

	@Test
	public void timestampedOnCreateSendsAnalyticsAndAtMostEvery30MinutesTheBackofficeCalls() throws Exception {
		// Logged before any activity exists, so the error is held until create reports it to the
		// backoffice; the sapokit_errors preference is gone once the report is sent.
		Log.e("AspectsTest", "an error to report");

		create(new Intent(host.app, ExampleActivity.class));
		assertEquals("[pt.sapo.mobile.android.ptwifi.ANALYTICS, pt.sapo.mobile.android.intent.action.ASK]", broadcasts().toString());
		assertTrue(BackofficeStub.errorReports().toString(), BackofficeStub.errorReports().toString().contains("an error to report"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).contains("sapokit_errors"));

		// This second create falls inside the 30-minute window, so it adds only an ANALYTICS
		// broadcast and no ASK, giving three entries in all.
		create(new Intent(host.app, ExampleActivity.class));
		assertEquals("[pt.sapo.mobile.android.ptwifi.ANALYTICS, pt.sapo.mobile.android.intent.action.ASK, pt.sapo.mobile.android.ptwifi.ANALYTICS]",
				broadcasts().toString());
	}

	@Test
	public void aboutFragmentLoadsTheAboutPageOrItsErrorPage() {
		ExampleActivity activity = create(new Intent(host.app, ExampleActivity.class));
		WebView page = (WebView) activity.findViewById(R.id.webviewAbout);
		assertTrue(activity.loading);

		// Simulates a failed load: -2 is WebViewClient.ERROR_HOST_LOOKUP, and the failing URL is
		// the page the fragment last loaded.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", shadowOf(page).getLastLoadedUrl());

		// The error page is given through loadDataWithBaseURL, not as a URL, and it holds the
		// connection text and a tryAgain script call.
		String errorPage = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(errorPage.contains(activity.getString(R.string.sapokit_about_error_page_text_connection)));
		assertTrue(errorPage.contains("error.tryAgain()"));
		assertFalse(activity.loading);
	}

	@Test
	public void aboutFragmentAddsTheAboutItemToItsActivitysMenu() {
		ExampleActivity activity = create(new Intent(host.app, ExampleActivity.class).putExtra("example_greeting", "Olá"));
		Menu menu = new RoboMenu(activity);
		// Calling the options panel hook lets the fragment add its item to the activity's menu.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);

		assertEquals("Sobre", menu.findItem(R.id.sapokit_menu_item_about).getTitle().toString());
	}
}
