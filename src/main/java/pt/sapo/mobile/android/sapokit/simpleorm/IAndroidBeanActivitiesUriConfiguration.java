package pt.sapo.mobile.android.sapokit.simpleorm;

import android.net.Uri;

/**
 * The URIs on which the jobs of a data type announce their start, stop and failures.
 */
public interface IAndroidBeanActivitiesUriConfiguration {

	/**
	 * Every URI here lies under the data type's content URI.
	 */
	public Uri lgetJobStartUri();

	public Uri lgetJobStopUri();

	public Uri lgetCommErrorUri();

	public Uri lgetNoNetworkUri();
}
