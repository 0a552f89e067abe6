/*
 * Each call resolves its URI to a data type through a UriMatcher built on first use, then works on
 * the table named after the type's response container. Queries read through a subquery that adds
 * prefixed column aliases, and each write notifies the URI's observers. database() and dataType()
 * are synchronized, so the helper and the matcher are each built once.
 */
package pt.sapo.mobile.android.sapokit.simpleorm.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.Map;

import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataType;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDatabaseConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

/**
 * Serves the tables of the registered database configuration, one data type per content URI.
 * Android creates providers before the application registers that configuration, so the database is
 * opened on first use.
 */
public class AndroidBeanContentProvider extends ContentProvider {

	private NewsDatabaseHelper databaseHelper;

	private UriMatcher uriMatcher;

	@Override
	public boolean onCreate() {
		return true;
	}

	private synchronized SQLiteDatabase database() {
		if (databaseHelper == null) {
			databaseHelper = new NewsDatabaseHelper(getContext());
		}
		return databaseHelper.getWritableDatabase();
	}

	private synchronized IAndroidBeanDataType dataType(Uri uri) {
		IAndroidBeanDataType[] dataTypes = IAndroidBeanDataType.Factory.getFactory().dataTypes();
		IAndroidBeanDatabaseConfiguration configuration = IAndroidBeanDatabaseConfiguration.Factory.getFactory();
		// The matcher is built only once, from the data types registered at that moment; types
		// added to the factory later never match.
		if (uriMatcher == null) {
			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			for (int i = 0; i < dataTypes.length; i++) {
				// Only the bare path is added, so a URI with an id after it gives NO_MATCH and
				// throws. With a start index of 10, the third data type gets code 12, and the
				// lookup below maps it back to index 2.
				uriMatcher.addURI(configuration.getAuthority(), dataTypes[i].lgetPath(), configuration.uriMatcherStartIndex() + i);
			}
		}
		int code = uriMatcher.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return dataTypes[code - configuration.uriMatcherStartIndex()];
	}

	private static String table(IAndroidBeanDataType dataType) {
		return NewsDatabaseHelper.tableName(dataType.getResponseContainer());
	}

	/**
	 * The data type's table under its own name, showing its rowid and columns and also each field of
	 * the view configuration as &lt;lower-case class name&gt;_&lt;field&gt;, the columns cursor
	 * wrappers read.
	 */
	private static String source(IAndroidBeanDataType dataType) {
		// The subquery's star does not include rowid, so it is aliased to keep the row id readable
		// by that name.
		StringBuilder columns = new StringBuilder("rowid AS rowid, *");
		try {
			for (Map.Entry<Class<? extends AndroidBean>, Field[]> entry : dataType.getViewConfiguration().entrySet()) {
				String prefix = entry.getKey().getSimpleName().toLowerCase();
				for (Field field : entry.getValue()) {
					// With a News class in the view configuration and its field title, this adds
					// "title AS news_title", the column read by a wrapper made with prefix news.
					columns.append(", ").append(field.getName()).append(" AS ").append(prefix).append('_').append(field.getName());
				}
			}
		} catch (NoSuchFieldException e) {
			// Only NoSuchFieldException is wrapped; a SecurityException passes through as it is.
			throw new IllegalStateException("View configuration of " + dataType, e);
		}
		// The subquery takes the table's name as its alias, so selections and sort orders written
		// against the table still resolve, as in (SELECT rowid AS rowid, *, title AS news_title
		// FROM News) News.
		return "(SELECT " + columns + " FROM " + table(dataType) + ") " + table(dataType);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = database().query(source(dataType(uri)), projection, selection, selectionArgs, null, null, sortOrder);
		// Cursors are registered on the URI so they can refresh after the notifyChange calls that
		// the write methods make.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * One bean per ContentValues: with its id, only the columns given are updated on that row;
	 * without, a row is inserted and the id generated.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		Class<?> bean = dataType(uri).getResponseContainer();
		String table = NewsDatabaseHelper.tableName(bean);
		String id = NewsDatabaseHelper.idColumn(bean);
		SQLiteDatabase db = database();
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				// This catches both a missing id key and an id explicitly put as null.
				if (value.get(id) == null) {
					db.insertOrThrow(table, null, value);
				} else {
					// The copy keeps the caller's values unchanged while the id is taken out of
					// the SET clause.
					ContentValues columns = new ContentValues(value);
					columns.remove(id);
					// A value holding only its id is skipped. An id with no matching row updates
					// nothing, and no row is inserted.
					if (columns.size() > 0) {
						db.update(table, columns, id + " = ?", new String[] { value.getAsString(id) });
					}
				}
			}
			// An exception in any value rolls back every value in the batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// This counts the values given, including skipped ones and updates that matched no row.
		return values.length;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		bulkInsert(uri, new ContentValues[] { values });
		// The same URI that was given is returned, not a URI for the new row.
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Unlike bulkInsert, this applies the caller's selection straight to the base table, so
		// the prefixed aliases from query cannot be used here.
		int count = database().update(table(dataType(uri)), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database().delete(table(dataType(uri)), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return dataType(uri).lgetMimeType();
	}
}
