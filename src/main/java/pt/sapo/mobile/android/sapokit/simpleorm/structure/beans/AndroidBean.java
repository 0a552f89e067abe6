package pt.sapo.mobile.android.sapokit.simpleorm.structure.beans;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the stored beans. The aspects AndroidBeanInsertion and AndroidBeanDateFieldInsertion
 * weave the field accesses of its subclasses: a new bean's field writes also land in its
 * ContentValues, kept in lgetListContentValues(); a cursor wrapper's field reads come from the
 * current row of its cursor.
 */
public class AndroidBean {

	/**
	 * Shared by every bean on every thread. It grows until a caller clears it. Additions lock the
	 * list itself.
	 */
	private static final List<ContentValues> listContentValues = new ArrayList<ContentValues>();

	/** This new bean's values, made on its first field write. */
	private ContentValues contentValues;

	/** Null for a new bean; for a cursor wrapper, what goes before a field name in a column name. */
	private String columnPrefix;

	private Cursor cursor;

	/**
	 * The values of the new beans written since the list was last cleared, one ContentValues per bean.
	 */
	public static List<ContentValues> lgetListContentValues() {
		return listContentValues;
	}

	/**
	 * A bean that reads its fields from the current row of the cursor it is given; with prefixed,
	 * field f is read from column &lt;prefix&gt;_f, else from column f.
	 */
	public static <T extends AndroidBean> T lgetCursorObjectWrapper(Class<T> beanClass, boolean prefixed, String prefix) {
		try {
			// The bean class needs an accessible no-argument constructor.
			T bean = beanClass.newInstance();
			((AndroidBean) bean).columnPrefix = prefixed ? prefix + "_" : "";
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot wrap a cursor in " + beanClass, e);
		}
	}

	public Cursor lgetCursor() {
		return cursor;
	}

	/**
	 * The wrapper reads whatever row the cursor is on, so the cursor must be positioned on a row
	 * before any field is read.
	 */
	public void lsetCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	boolean lisCursorWrapper() {
		// An unprefixed wrapper has "" as its prefix and still counts as a wrapper.
		return columnPrefix != null;
	}

	void lputValue(String field, Object value) {
		// The values join the list on the first write. Later writes fill the same object that is
		// already listed, and a bean never written adds nothing.
		if (contentValues == null) {
			contentValues = new ContentValues();
			synchronized (listContentValues) {
				listContentValues.add(contentValues);
			}
		}
		if (value == null) {
			contentValues.putNull(field);
		} else if (value instanceof Integer) {
			contentValues.put(field, (Integer) value);
		} else if (value instanceof Long) {
			contentValues.put(field, (Long) value);
		} else if (value instanceof Double) {
			contentValues.put(field, (Double) value);
		} else if (value instanceof Boolean) {
			contentValues.put(field, (Boolean) value);
		} else {
			// Any other type, Float included, is stored as its toString() text.
			contentValues.put(field, value.toString());
		}
	}

	/**
	 * The field's value in the cursor's current row, as the given type; null when the column is
	 * missing or null.
	 */
	Object lreadColumn(String field, Class<?> type) {
		// With prefix "news_", field title is read from column news_title.
		int index = cursor.getColumnIndex(columnPrefix + field);
		if (index < 0 || cursor.isNull(index)) {
			return null;
		} else if (type == Integer.class || type == int.class) {
			return cursor.getInt(index);
		} else if (type == Long.class || type == long.class) {
			return cursor.getLong(index);
		} else if (type == Double.class || type == double.class) {
			return cursor.getDouble(index);
		} else if (type == Boolean.class || type == boolean.class) {
			// Stored as 0 or 1, and any nonzero value reads as true.
			return cursor.getInt(index) != 0;
		}
		// Any other type, Float included, comes back as a String.
		return cursor.getString(index);
	}
}
