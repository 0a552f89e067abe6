package pt.sapo.mobile.android.sapokit.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class AdsUtils {

	/**
	 * The ad server URL with the application's package and the ad size asked for; an empty URL stays
	 * empty.
	 */
	public static String addAllParametersToUrl(Context context, String url, int width, int height) {
		// Null or empty is returned as it is, without being parsed.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return Uri.parse(url).buildUpon()
				.appendQueryParameter("app", context.getPackageName())
				.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height))
				.build().toString();
	}
}
