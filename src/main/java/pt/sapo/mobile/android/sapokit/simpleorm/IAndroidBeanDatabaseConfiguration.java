package pt.sapo.mobile.android.sapokit.simpleorm;

import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

/**
 * The application's database and the ContentProvider that serves it.
 */
public interface IAndroidBeanDatabaseConfiguration {

	/**
	 * Used both in the content URIs and in the provider's UriMatcher, so the two always agree.
	 */
	public String getAuthority();

	public String getDatabaseName();

	/**
	 * Raising it drops and rebuilds every table, and all stored rows are lost.
	 */
	public int getDatabaseVersion();

	public String getScheme();

	/**
	 * The first UriMatcher code the data types are given.
	 */
	public int uriMatcherStartIndex();

	/**
	 * One table per bean class.
	 */
	public Class<? extends AndroidBean>[] getTableBeans();

	/**
	 * Holds the configuration the application registers when it starts.
	 */
	public static class Factory {

		/**
		 * Null until setFactory is called. The database helper and the provider read it on first
		 * use.
		 */
		private static IAndroidBeanDatabaseConfiguration configuration;

		public static void setFactory(IAndroidBeanDatabaseConfiguration configuration) {
			Factory.configuration = configuration;
		}

		public static IAndroidBeanDatabaseConfiguration getFactory() {
			return configuration;
		}
	}
}
