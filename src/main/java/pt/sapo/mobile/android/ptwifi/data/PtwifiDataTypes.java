/*
 * Lists the app's ORM data types as enum constants, here only Account, each wrapping one
 * configuration object. Content path, MIME type and URI calls go to an
 * AndroidBeanContentUriConfiguration, and job and error URI calls go to an
 * AndroidBeanActivitiesUriConfiguration. The remaining methods forward unchanged to the wrapped
 * configuration.
 */
package pt.sapo.mobile.android.ptwifi.data;

import android.database.Cursor;
import android.net.Uri;

import java.util.Map;

import pt.sapo.mobile.android.sapokit.simpleorm.AndroidBeanActivitiesUriConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.AndroidBeanContentUriConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanActivitiesUriConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanContentUriConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataType;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataTypeConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.IMiddleAction;

public enum PtwifiDataTypes implements IAndroidBeanDataType {

	/**
	 * Wraps AccountsConfiguration's shared instance, so every data-type call for Account ends in
	 * that class; the constant name "Account" is also what PtwifiDataTypeFactory.convert matches.
	 */
	Account(AccountsConfiguration.getInstance());

	/**
	 * Held as a raw type, so view configuration, response class and middle action come back as raw
	 * types too.
	 */
	private final IAndroidBeanDataTypeConfiguration dataType;
	private final IAndroidBeanActivitiesUriConfiguration activitiesUriConfiguration;
	private final IAndroidBeanContentUriConfiguration contentUriConfiguration;

	<T extends AndroidBean, V extends AndroidBean> PtwifiDataTypes(IAndroidBeanDataTypeConfiguration<T, V> androidBeanConfiguration){
		this.dataType = androidBeanConfiguration;
		// Both URI helpers are built once per constant, when the enum class initializes, and each
		// is handed the constant itself.
		this.activitiesUriConfiguration = new AndroidBeanActivitiesUriConfiguration(this);
		this.contentUriConfiguration = new AndroidBeanContentUriConfiguration(this);
	}

	@Override
	public Map getViewConfiguration() throws SecurityException,	NoSuchFieldException {
		return dataType.getViewConfiguration();
	}

	@Override
	public AndroidBean getAndroidBean() {
		// Same result as getCursorObjectWrapper, since both forward to the configuration's
		// getCursorObjectWrapper.
		return dataType.getCursorObjectWrapper();
	}

	@Override
	public String lgetPath() {
		return contentUriConfiguration.lgetPath();
	}

	@Override
	public String lgetPathId() {
		return contentUriConfiguration.lgetPathId();
	}

	@Override
	public String lgetMimeType() {
		return contentUriConfiguration.lgetMimeType();
	}

	@Override
	public Uri lgetContentUri() {
		return contentUriConfiguration.lgetContentUri();
	}

	@Override
	public Uri lgetJobStartUri() {
		return activitiesUriConfiguration.lgetJobStartUri();
	}

	@Override
	public Uri lgetJobStopUri() {
		return activitiesUriConfiguration.lgetJobStopUri();
	}

	@Override
	public Uri lgetCommErrorUri() {
		return activitiesUriConfiguration.lgetCommErrorUri();
	}

	@Override
	public Uri lgetNoNetworkUri() {
		return activitiesUriConfiguration.lgetNoNetworkUri();
	}

	@Override
	public Class getResponseContainer() {
		return dataType.getResponseContainer();
	}

	@Override
	public String getEndpoind(String token, String query) {
		// For Account this returns null, as do getMiddleAction, getViewNameToBuild, getViewQuery
		// and getHomebrewCursor.
		return dataType.getEndpoind(token, query);
	}

	@Override
	public IMiddleAction getMiddleAction() {
		return dataType.getMiddleAction();
	}

	@Override
	public String getViewNameToBuild() {
		return dataType.getViewNameToBuild();
	}

	@Override
	public String getViewQuery() {
		return dataType.getViewQuery();
	}

	@Override
	public AndroidBean getCursorObjectWrapper() {
		return dataType.getCursorObjectWrapper();
	}
	
	@Override
	public Cursor getHomebrewCursor() {
		return dataType.getHomebrewCursor();
	}

}
