/*
 * The database configuration must be registered before construction, because the name and version
 * come from it; onCreate and onUpgrade read the table bean list from it again. columns() supplies
 * both the CREATE TABLE columns and the idColumn lookup that the provider uses, and sqlType maps
 * each field type to an SQLite type.
 */
package pt.sapo.mobile.android.sapokit.simpleorm.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDatabaseConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

/**
 * The database named and versioned by the registered configuration: one table per table bean,
 * named after its class, with one column per field. A raised version drops the tables and builds
 * them again.
 */
public class NewsDatabaseHelper extends SQLiteOpenHelper {

	public NewsDatabaseHelper(Context context) {
		super(context, IAndroidBeanDatabaseConfiguration.Factory.getFactory().getDatabaseName(), null,
				IAndroidBeanDatabaseConfiguration.Factory.getFactory().getDatabaseVersion());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A bean News with an @Id @GeneratedValue Long id and a String title gives CREATE TABLE
		// News (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT).
		for (Class<? extends AndroidBean> bean : IAndroidBeanDatabaseConfiguration.Factory.getFactory().getTableBeans()) {
			StringBuilder columns = new StringBuilder();
			for (Field field : columns(bean)) {
				columns.append(columns.length() == 0 ? "" : ", ").append(field.getName()).append(' ').append(sqlType(field));
			}
			db.execSQL("CREATE TABLE " + tableName(bean) + " (" + columns + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is lost. Only tables of the beans now listed are dropped, so a table
		// whose bean was removed from the list stays.
		for (Class<? extends AndroidBean> bean : IAndroidBeanDatabaseConfiguration.Factory.getFactory().getTableBeans()) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(bean));
		}
		onCreate(db);
	}

	public static String tableName(Class<?> bean) {
		// Beans with the same simple name in different packages map to the same table.
		return bean.getSimpleName();
	}

	/**
	 * The column of the bean's @Id field.
	 */
	public static String idColumn(Class<?> bean) {
		for (Field field : columns(bean)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field.getName();
			}
		}
		// Fields are scanned from the bean class upward, so the first @Id found is the one used.
		throw new IllegalArgumentException(bean + " has no @Id field");
	}

	/**
	 * The instance fields of the bean and of its superclasses below AndroidBean.
	 */
	static List<Field> columns(Class<?> bean) {
		List<Field> fields = new ArrayList<Field>();
		// The walk stops before AndroidBean, so its contentValues, columnPrefix and cursor fields
		// never become columns; the Object check ends the walk for classes not derived from
		// AndroidBean.
		for (Class<?> c = bean; c != AndroidBean.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String sqlType(Field field) {
		Class<?> type = field.getType();
		// Any other type, such as String or an enum, is stored as TEXT.
		String sqlType = "TEXT";
		if (type == Integer.class || type == int.class || type == Long.class || type == long.class
				|| type == Boolean.class || type == boolean.class || type == Date.class) {
			// Booleans and Dates share INTEGER with the whole-number types.
			sqlType = "INTEGER";
		} else if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
			sqlType = "REAL";
		}
		if (field.isAnnotationPresent(Id.class)) {
			// With @GeneratedValue, SQLite assigns the id, which bulkInsert relies on when a bean
			// is written without one.
			sqlType += field.isAnnotationPresent(GeneratedValue.class) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
		}
		return sqlType;
	}
}
