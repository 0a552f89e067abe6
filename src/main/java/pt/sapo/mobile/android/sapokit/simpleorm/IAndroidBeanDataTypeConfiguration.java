package pt.sapo.mobile.android.sapokit.simpleorm;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.IMiddleAction;

/**
 * What a data type reads and fetches: T is the bean that wraps its cursor rows, V the bean its
 * endpoint answers with.
 */
public interface IAndroidBeanDataTypeConfiguration<T extends AndroidBean, V extends AndroidBean> {

	/**
	 * Its fields are read from the current row of the cursor it wraps.
	 */
	public T getCursorObjectWrapper();

	/**
	 * The fields each bean class shows in the data type's queries.
	 */
	public Map<Class<? extends AndroidBean>, Field[]> getViewConfiguration() throws SecurityException, NoSuchFieldException;

	public String getEndpoind(String token, String query);

	public IMiddleAction<V> getMiddleAction();

	/**
	 * The bean class whose table holds this data type's rows.
	 */
	public Class<V> getResponseContainer();

	public String getViewNameToBuild();

	public String getViewQuery();

	public Cursor getHomebrewCursor();
}
