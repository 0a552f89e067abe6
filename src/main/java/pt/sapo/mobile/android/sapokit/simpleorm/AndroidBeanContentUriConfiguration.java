package pt.sapo.mobile.android.sapokit.simpleorm;

import android.net.Uri;

/**
 * A data type is served at scheme://authority/&lt;its name&gt; of the registered database
 * configuration. Every value is worked out when asked for, since data types are built before the
 * configuration is registered.
 */
public class AndroidBeanContentUriConfiguration implements IAndroidBeanContentUriConfiguration {

	private final IAndroidBeanDataType dataType;

	public AndroidBeanContentUriConfiguration(IAndroidBeanDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public String lgetPath() {
		// The data type's toString() becomes its URI path, its table lookup key in the provider
		// and part of its MIME type.
		return dataType.toString();
	}

	@Override
	public String lgetPathId() {
		// "#" matches any number segment in a UriMatcher, for example path/#.
		return lgetPath() + "/#";
	}

	@Override
	public String lgetMimeType() {
		// For example vnd.android.cursor.dir/vnd.<authority>.<path>. Throws if no database
		// configuration is registered yet.
		return "vnd.android.cursor.dir/vnd." + IAndroidBeanDatabaseConfiguration.Factory.getFactory().getAuthority() + "."
				+ lgetPath();
	}

	@Override
	public Uri lgetContentUri() {
		IAndroidBeanDatabaseConfiguration configuration = IAndroidBeanDatabaseConfiguration.Factory.getFactory();
		// Reads the registered configuration on every call, so the configuration must be set
		// before the first call.
		return Uri.parse(configuration.getScheme() + "://" + configuration.getAuthority() + "/" + lgetPath());
	}
}
