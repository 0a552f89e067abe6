/*
 * Reads the update URL, notification title and description, app name and service token from string
 * resources and serves them through one lazily created shared instance. The first getInstance call
 * builds it from its context; later calls return that instance and ignore their context argument.
 */
package pt.sapo.mobile.android.sapokit.updates;

import android.content.Context;
import android.text.TextUtils;

import pt.sapo.mobile.android.sapokit.backoffice.R;

/**
 * A default implementation of {@link IAppUpdateTaskConfiguration} that reads
 * all the configuration from the application's resources.
 * 
 */
public class AppUpdateTaskConfiguration implements
		IAppUpdateTaskConfiguration {

	private static AppUpdateTaskConfiguration instance;

	private String updateUrl;

	private String updateDescription;

	private String updateTitle;

	private String backofficeToken;

	private String appName;

	private AppUpdateTaskConfiguration(Context context) {
		this.updateUrl = context
				.getString(R.string.sapokit_backoffice_update_service_url);

		this.updateTitle = context.getString(R.string.sapokit_update_title);
		this.updateDescription = context
				.getString(R.string.sapokit_update_description);
		
		// The app name is looked up by the resource name "app_name" in the application's own
		// package, so it comes from the host app rather than from this library.
		this.appName = context.getString(context.getResources().getIdentifier(
				"app_name", "string", context.getApplicationContext()
						.getPackageName()));

		this.backofficeToken = context
				.getString(R.string.sapokit_token);
		
		// Construction fails when the token is empty or literally "empty", so no instance exists
		// without one.
		if (TextUtils.isEmpty(this.backofficeToken) || this.backofficeToken.equals("empty")) {
			throw new UnsupportedOperationException(
					"Need a valid ESB Token for the SAPO Backoffice.");
		}

	}

	public static AppUpdateTaskConfiguration getInstance(Context context) {
		if (instance == null) {
			instance = new AppUpdateTaskConfiguration(context);
		}

		return instance;
	}

	@Override
	public String getAppName() {
		return this.appName;
	}

	@Override
	public String getUpdateDescription() {
		return this.updateDescription;
	}

	@Override
	public String getUpdateTitle() {
		return this.updateTitle;
	}

	@Override
	public String getBackofficeToken() {
		return this.backofficeToken;
	}

	@Override
	public String getUpdateUrl() {
		return this.updateUrl;
	}

}
