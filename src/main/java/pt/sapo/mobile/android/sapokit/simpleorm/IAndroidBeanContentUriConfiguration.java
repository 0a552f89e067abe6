package pt.sapo.mobile.android.sapokit.simpleorm;

import android.net.Uri;

/**
 * Where the ContentProvider serves a data type.
 */
public interface IAndroidBeanContentUriConfiguration {

	public String lgetPath();

	/**
	 * The path followed by the UriMatcher number wildcard.
	 */
	public String lgetPathId();

	public String lgetMimeType();

	public Uri lgetContentUri();
}
