package pt.sapo.mobile.android.sapokit.updates;

/**
 * A way to configure the various aspects of the task.
 * 
 */
public interface IAppUpdateTaskConfiguration {
	
	/**
	 * 
	 * @return the URL of the SAPO Backoffice where the apk versions exist.
	 */
	public String getUpdateUrl();

	/**
	 * 
	 * @return the description shown on the app update notification.
	 */
	public String getUpdateDescription();

	/**
	 * 
	 * @return the title shown on the app update notification.
	 */
	public String getUpdateTitle();

	/**
	 * 
	 * @return the token to use on the service call.
	 */
	public String getBackofficeToken();

	/**
	 * 
	 * @return the name of the application to show on the application update
	 *         notification.
	 */
	public String getAppName();

}
