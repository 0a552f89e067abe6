/*
 * Covers the kit's helpers: backoffice messages fetched by NotificationTask, version-name parsing,
 * immersive-mode flags, JSON cursors and path lookups, and AppInfoHelper. setUp starts
 * BackofficeStub before building Host and fixes the Android id, which the message URL repeats.
 * fetchMessages builds the task input, runs it and advances the clock six seconds so the request
 * and its callbacks finish before assertions. The package name in the URL selects the messages
 * returned: "other" gives one, "ptwifi" two and "none" none.
 */
package pt.sapo.mobile.android.sapokit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.sapokit.db.CursorFromJSONWrapper;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;
import pt.sapo.mobile.android.sapokit.immersive.ImmersiveModeOperations;
import pt.sapo.mobile.android.sapokit.info.AppInfoHelper;
import pt.sapo.mobile.android.sapokit.json.JSONUtils;
import pt.sapo.mobile.android.sapokit.notification.NotificationTask;
import pt.sapo.mobile.android.sapokit.notification.NotificationTaskInput;
import pt.sapo.mobile.android.sapokit.notification.Utils;
import pt.sapo.mobile.android.sapokit.updates.AppUpdateTask;
import pt.sapo.mobile.android.sapokit.updates.AppUpdateTaskConfiguration;
import stubs.BackofficeStub;

/**
 * The kit's helpers: backoffice messages, versions, immersive mode, JSON and app info.
 */
@RunWith(RobolectricTestRunner.class)
public class KitHelpersTest {

	private Host host;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		BackofficeStub.start();
		host = new Host();
		// A fixed Android id keeps the device identity predictable across runs; the same value is
		// sent in the URL query.
		host.setAndroidId("3f2a9c1b7e4d5a60");
		notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void fetchMessages(String packageName) {
		NotificationTaskInput input = new NotificationTaskInput();
		input.context = host.app;
		input.url = "http://localhost:18082/bo/messages?package=" + packageName + "&androidId=3f2a9c1b7e4d5a60&token=ptwifi-7f3c9a";
		// The HTTP client comes from the kit's singletons configured for this app.
		input.httpClient = MyHttpClient.getInstance(HttpClientConfiguration.getInstance(host.app)).getHttpClient();
		new NotificationTask().execute(input);
		// Advancing six seconds of time lets the background request and its result callbacks
		// finish before the test looks.
		host.passTime(Duration.ofSeconds(6));
	}

	private String title(int id) {
		Notification notification = shadowOf(notifications).getNotification(id);
		// A null title means nothing was posted under that id.
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void oneMessageComesAsAnObjectAndIsNotified() {
		fetchMessages("pt.sapo.mobile.android.other");

		// A single message arrives as a JSON object and is still notified, here under id 202.
		assertEquals("Bem-vindo", title(202));
		assertEquals("Mensagem única.", shadowOf(notifications).getNotification(202).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void manyMessagesComeAsAnArrayEachWithItsLink() {
		fetchMessages("pt.sapo.mobile.android.ptwifi");

		assertEquals("Novos hotspots", title(101));
		// A message with the non-numeric id "m-7" is notified under that string's hashCode.
		assertEquals("Manutenção", title("m-7".hashCode()));
		// The notification's content intent opens the message's link with ACTION_VIEW.
		Intent link = shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://localhost:18082/about?token=ptwifi-7f3c9a", link.getDataString());
	}

	@Test
	public void withAnswersOnlyMessagesNotShownBeforeAreNotifiedAndStored() throws Exception {
		fetchMessages("pt.sapo.mobile.android.other");
		// 86400000 ms is 24 hours, so message 101 is recorded as shown one day ago.
		long shown = System.currentTimeMillis() - 86400000L;
		Utils.storeNotificationList(host.app, "[{\"101\": " + shown + "}]");
		// Storing an answer list puts the task into the with-answers case the test name describes.
		Utils.storeAnswerList(host.app, "555");

		fetchMessages("pt.sapo.mobile.android.ptwifi");

		// The second recorded broadcast reports TotalIds 2, counting both messages even though
		// only one is notified.
		assertEquals(2, shadowOf(host.app).getBroadcastIntents().get(1).getIntExtra("TotalIds", 0));
		assertNull(title(101));
		assertEquals("Manutenção", title("m-7".hashCode()));
		// The stored list keeps 101's original time and adds m-7 under its hashCode key.
		JSONArray stored = new JSONArray(Utils.retrieveNotificationList(host.app));
		assertEquals(2, stored.length());
		assertEquals(shown, stored.getJSONObject(0).getLong("101"));
		assertTrue(stored.getJSONObject(1).has(String.valueOf("m-7".hashCode())));
	}

	@Test
	public void noMessagesNotifyNothingButStoreTheTime() {
		fetchMessages("pt.sapo.mobile.android.none");

		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// Even with no messages, the fetch time is stored.
		assertNotNull(Utils.retrieveTimestamp(host.app));
	}

	@Test
	public void versionNamesCompareByTheirDottedParts() {
		AppUpdateTask task = new AppUpdateTask(host.app, AppUpdateTaskConfiguration.getInstance(host.app), HttpClientConfiguration.getInstance(host.app));
		assertEquals(1003002, parse(task, "1.3.2"));
		assertEquals(2000000, parse(task, "2"));
		assertEquals(parse(task, "1.999"), parse(task, "1.1000"));
		assertEquals(1002007, parse(task, "1.2.3.4"));
		assertTrue(parse(task, "1.4.0") > parse(task, "1.3.2"));
	}

	private static int parse(AppUpdateTask task, String versionName) {
		// parseVersionName is private, so it is called through reflection with the version and an
		// escaped dot as the separator.
		return ReflectionHelpers.callInstanceMethod(task, "parseVersionName",
				ClassParameter.from(String.class, versionName), ClassParameter.from(String.class, "\\."));
	}

	@Test
	public void immersiveModeHidesAndShowsTheSystemBars() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		ImmersiveModeOperations immersive = ImmersiveModeOperations.getInstance(activity);

		immersive.hideSystemUI(true, false, true);
		// Of the two calls, (true, false, true) sets IMMERSIVE_STICKY and (true, true, false) sets
		// FULLSCREEN and HIDE_NAVIGATION.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		immersive.hideSystemUI(true, true, false);
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		immersive.showSystemUI(true, true, false);
		// showSystemUI clears those two flags and keeps LAYOUT_STABLE.
		assertEquals(0, decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	@Test
	public void jsonCursorReadsObjectsByPathWithTheirPositionAsId() throws Exception {
		CursorFromJSONWrapper cursor = new CursorFromJSONWrapper(new JSONArray(
				"[{\"name\": \"Café\", \"address\": {\"city\": \"Lisboa\"}}, {\"name\": \"Praia\", \"address\": {\"city\": \"Faro\"}}]"),
				"name", "address.city");
		assertEquals(2, cursor.getCount());
		// The appended _id column comes after the requested ones at index 2 and holds the row's
		// position, here 1.
		assertEquals(2, cursor.getColumnIndex("_id"));
		cursor.moveToPosition(1);
		assertEquals("Praia", cursor.getString(0));
		assertEquals("Faro", cursor.getString(1));
		assertEquals(1, cursor.getInt(2));

		CursorFromJSONWrapper named = new CursorFromJSONWrapper(new JSONObject[] { new JSONObject("{\"id\": 7}") });
		// With no paths given, the columns are the object's own keys followed by _id.
		assertArrayEquals(new String[] { "id", "_id" }, named.getColumnNames());
	}

	@Test
	public void jsonPathsWalkObjectsArraysAndKeyPositions() throws Exception {
		JSONObject json = new JSONObject("{\"a\": {\"b\": [{\"c\": 1}, {\"c\": 2}]}, \"n\": null, \"ids\": [1, 2], \"id\": 3,"
				+ " \"fault\": {\"faultstring\": \"Security token expired\", \"detail\": {\"tns:exceptionInfo\": {\"tns:code\": \"2620\"}}}}");
		assertEquals(2, JSONUtils.getInt(json, "a.b[1].c"));
		// "[0]" on an object picks the value at its first key, so "[0].x" reads 1 from {"k": {"x":
		// 1}}.
		assertEquals(1, JSONUtils.optInt(new JSONObject("{\"k\": {\"x\": 1}}"), "[0].x"));
		// The opt readers give "" for a JSON null or a broken path and NaN for a double, and
		// isNull counts a broken path as null.
		assertEquals("", JSONUtils.optString(json, "n"));
		assertEquals("", JSONUtils.optString(json, "a.missing.c"));
		assertTrue(Double.isNaN(JSONUtils.optDouble(json, "a.missing.c")));
		assertTrue(JSONUtils.isNull(json, "a.missing.c"));
		assertArrayEquals(new int[] { 1, 2 }, JSONUtils.getIntArray(json, "ids"));
		// A single number where an array is expected gives a one-element array; a missing key
		// gives an empty array.
		assertArrayEquals(new int[] { 3 }, JSONUtils.getIntArray(json, "id"));
		assertArrayEquals(new int[0], JSONUtils.optIntArray(json, "none"));
		assertNull(JSONUtils.optJSONObject(json, "a.missing.c"));
		// The fault object above counts as an expired token; an empty object does not.
		assertTrue(JSONUtils.getSecurityTokenExpired(json));
		assertFalse(JSONUtils.getSecurityTokenExpired(new JSONObject()));
	}

	@Test
	public void appInfoDescribesThisInstallAndScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(AppInfoHelper.isSystem(activity));
		// Robolectric's default screen is mdpi: density 160 with a scaling factor of 1.0.
		assertEquals(160, AppInfoHelper.getDensity(activity));
		assertTrue(AppInfoHelper.isScreenMdpi(activity));
		assertEquals(1.0f, AppInfoHelper.getScalingFactor(activity), 0);
	}
}
