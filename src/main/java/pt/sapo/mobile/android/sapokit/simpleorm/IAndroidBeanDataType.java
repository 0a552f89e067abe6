/*
 * Joins a data type's bean configuration with its content and activity URIs, so the content
 * provider reaches everything through one object. The nested Factory keeps one application-wide
 * factory in a static field, and the provider lists the data types through it.
 */
package pt.sapo.mobile.android.sapokit.simpleorm;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.IMiddleAction;

/**
 * One kind of data the application stores, with its configuration and URIs.
 */
public interface IAndroidBeanDataType extends IAndroidBeanContentUriConfiguration, IAndroidBeanActivitiesUriConfiguration {

	public Map<Class<? extends AndroidBean>, Field[]> getViewConfiguration() throws SecurityException, NoSuchFieldException;

	public AndroidBean getAndroidBean();

	public Class<? extends AndroidBean> getResponseContainer();

	public String getEndpoind(String token, String query);

	public IMiddleAction<? extends AndroidBean> getMiddleAction();

	public String getViewNameToBuild();

	public String getViewQuery();

	public AndroidBean getCursorObjectWrapper();

	public Cursor getHomebrewCursor();

	/**
	 * The application's data types, by name.
	 */
	public interface IAndroidBeanDataTypeFactory {

		public IAndroidBeanDataType convert(String androidBeanDataType);

		/**
		 * The content provider gives each entry the UriMatcher code uriMatcherStartIndex() plus
		 * its index here, and maps codes back by that index, so the order must not change between
		 * calls.
		 */
		public IAndroidBeanDataType[] dataTypes();
	}

	/**
	 * Holds the factory the application registers when it starts.
	 */
	public static class Factory {

		/**
		 * Null until setFactory is called; the content provider calls getFactory().dataTypes()
		 * without a check and then fails.
		 */
		private static IAndroidBeanDataTypeFactory factory;

		public static void setFactory(IAndroidBeanDataTypeFactory factory) {
			Factory.factory = factory;
		}

		public static IAndroidBeanDataTypeFactory getFactory() {
			return factory;
		}
	}
}
