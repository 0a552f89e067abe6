package pt.sapo.mobile.android.sapokit.simpleorm;

import android.net.Uri;

/**
 * The job and error URIs of a data type, under its content URI.
 */
public class AndroidBeanActivitiesUriConfiguration implements IAndroidBeanActivitiesUriConfiguration {

	private final IAndroidBeanDataType dataType;

	public AndroidBeanActivitiesUriConfiguration(IAndroidBeanDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public Uri lgetJobStartUri() {
		return Uri.withAppendedPath(dataType.lgetContentUri(), "jobstart");
	}

	@Override
	public Uri lgetJobStopUri() {
		return Uri.withAppendedPath(dataType.lgetContentUri(), "jobstop");
	}

	@Override
	public Uri lgetCommErrorUri() {
		return Uri.withAppendedPath(dataType.lgetContentUri(), "commerror");
	}

	@Override
	public Uri lgetNoNetworkUri() {
		return Uri.withAppendedPath(dataType.lgetContentUri(), "nonetwork");
	}
}
