/*
 * storeInterstitialValues runs off the main thread; it downloads the ad image to a private file
 * and records the expiry and URLs in private preferences. showSplashInterstitialAd later reads
 * these back on an activity whose layout holds the ad container and close button, and hideSplashAd
 * hides both again. The file and the preferences are the only state the two sides share, so a call
 * to show before anything has been stored, or after the ad expires, shows nothing. Each
 * getInstance call wraps the given activity in a new object.
 */
package pt.sapo.mobile.android.sapokit.ads.interstitials;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import pt.sapo.mobile.android.sapokit.ads.R;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;

/**
 * The interstitial stored by InterstitialsUpdateService, shown in the splash layout of an
 * InterstitialsActivity.
 */
public class InterstitialsAds {

	private static final String TAG = "InterstitialsAds";

	/**
	 * The store and show paths must use the same file and key names, or values already stored are
	 * no longer found.
	 */
	private static final String PREFERENCES = "sapokit_interstitials";
	private static final String EXPIRES_AT = "expiresAt";
	private static final String VIEW_URL = "viewURL";
	private static final String EXT_VIEW_URL = "extViewURL";
	private static final String TARGET_URL = "targetURL";
	private static final String IMAGE_FILE = "sapokit_interstitial_image";

	private final Activity activity;

	private InterstitialsAds(Activity activity) {
		this.activity = activity;
	}

	public static InterstitialsAds getInstance(Activity activity) {
		return new InterstitialsAds(activity);
	}

	/**
	 * Shows the stored interstitial, while it has not expired, in the splash layout's ad container
	 * with its close button; a tap on the image opens its target.
	 * 
	 * @return whether an interstitial is shown
	 */
	public boolean showSplashInterstitialAd() {
		SharedPreferences sp = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// With nothing stored the expiry reads 0, so nothing is shown; an ad stored with a TTL of
		// 60 shows only until 60,000 ms after it was stored.
		if (System.currentTimeMillis() >= sp.getLong(EXPIRES_AT, 0)) {
			return false;
		}
		// decodeFile returns null when the file is missing or not an image, and the next check
		// then returns false.
		Bitmap image = BitmapFactory.decodeFile(new File(activity.getFilesDir(), IMAGE_FILE).getPath());
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.iv_ad_full_container);
		if (image == null || container == null) {
			return false;
		}
		// Read once here, so the click handler keeps this target even if a later store replaces
		// it.
		final String targetURL = sp.getString(TARGET_URL, null);
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(targetURL)) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL)));
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "showSplashInterstitialAd() - No browser for " + targetURL);
					}
				}
			}
		});
		// Clearing first keeps a repeated call from stacking a second image in the container.
		container.removeAllViews();
		container.addView(imageView);
		container.setVisibility(View.VISIBLE);
		// The close button is shown together with the ad; hideSplashAd hides them together.
		activity.findViewById(R.id.buttonCloseAd).setVisibility(View.VISIBLE);
		return true;
	}

	public void hideSplashAd() {
		View container = activity.findViewById(R.id.iv_ad_full_container);
		// Layouts without the ad container are left untouched.
		if (container != null) {
			container.setVisibility(View.GONE);
			activity.findViewById(R.id.buttonCloseAd).setVisibility(View.GONE);
		}
	}

	/**
	 * Downloads the interstitial's image and keeps it, with its URLs, for TTL seconds. Called off the
	 * main thread.
	 */
	public static void storeInterstitialValues(Context context, String expires, String viewURL, String extViewURL, String imageURL,
			String targetURL) {
		try {
			HttpResponse response = MyHttpClient.getInstance(HttpClientConfiguration.getInstance(context)).getHttpClient(true)
					.execute(new HttpGet(imageURL));
			// The whole body is read before the file is opened, so a failed download leaves the
			// previous image in place.
			byte[] image = EntityUtils.toByteArray(response.getEntity());
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), IMAGE_FILE));
			try {
				out.write(image);
			} finally {
				out.close();
			}
			// The expiry is now plus the TTL in seconds, with spaces trimmed: "3600" gives now +
			// 3,600,000 ms. A TTL that is not a number is caught below, after the new image has
			// already been written, and the preferences stay as they were.
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
					.putLong(EXPIRES_AT, System.currentTimeMillis() + 1000L * Long.parseLong(expires.trim()))
					.putString(VIEW_URL, viewURL)
					.putString(EXT_VIEW_URL, extViewURL)
					.putString(TARGET_URL, targetURL)
					.commit();
		} catch (IOException e) {
			Log.e(TAG, "storeInterstitialValues() - Unable to fetch " + imageURL, e);
		} catch (NumberFormatException e) {
			Log.e(TAG, "storeInterstitialValues() - Invalid TTL " + expires, e);
		}
	}
}
