/*
 * Shows an array of JSON objects as an Android cursor, with one object per row. Column names are
 * either given by the caller or taken from the keys of the first object. An extra last column,
 * "_id", is always appended. AbstractCursor calls onMove whenever the position changes, and onMove
 * stores the object at that row in currentObj. Every getter then reads its value from currentObj
 * through JSONUtils, using the name of the requested column as the key.
 */
package pt.sapo.mobile.android.sapokit.db;

import android.database.AbstractCursor;

import org.aspectj.lang.SoftException;
import org.json.JSONArray;
import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.json.JSONUtils;

public class CursorFromJSONWrapper extends AbstractCursor {

    JSONObject[] list;
    JSONObject currentObj;
    String[] mColumnNames = null;
    /**
     * -1 means no row has been selected yet, so getters read a null currentObj until the first
     * move.
     */
    int currentPos = -1;

    public CursorFromJSONWrapper(JSONArray list, String... columnNames) {
        // Entries that are not JSON objects become null rows, because optJSONObject returns null
        // for them.
        this.list = new JSONObject[list.length()];
        for (int i = 0; i < this.list.length; i++) {
            this.list[i] = list.optJSONObject(i);
        }
        initNames(columnNames);
    }

    public CursorFromJSONWrapper(JSONObject[] jsonObjects, String... columnNames) {
        this.list = jsonObjects;
        initNames(columnNames);
    }

    protected void initNames(String[] columnNames) {
        if (columnNames != null && columnNames.length > 0) {
            // One slot more than the given names, to make room for the trailing "_id" column.
            mColumnNames = new String[columnNames.length + 1];
            System.arraycopy(columnNames, 0, mColumnNames, 0, columnNames.length);
        } else {
            // Without explicit names, the keys of the first object set the columns for every row.
            JSONArray names = list[0].names();
            mColumnNames = new String[names.length() + 1];
            for (int i = 0; i < mColumnNames.length-1; ++i) {
                mColumnNames[i] = names.optString(i);
            }
        }
        // Extra last column holding the row position
        mColumnNames[mColumnNames.length-1] = "_id";
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public int getColumnIndex(String columnName) {
        if (columnName != null && mColumnNames != null) {
            // A linear search with exact, case-sensitive matching. It returns -1 when the name is
            // null or not present.
            for (int i = 0; i < mColumnNames.length; i++) {
                if (mColumnNames[i].equals(columnName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        currentPos = newPosition;
        // The getters read the row from currentObj, so it must be updated here before any of them
        // is called.
        currentObj = list[currentPos];
        return super.onMove(oldPosition, newPosition);
    }

    @Override
    public int getCount() {
        return list != null ? list.length : 0;
    }

    @Override
    public double getDouble(int column) {
        try {
            // JSONUtils may throw checked exceptions. Those are wrapped in the unchecked
            // SoftException, while runtime exceptions are rethrown as they are.
            return JSONUtils.optDouble(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }

    @Override
    public float getFloat(int column) {
        try {
            return (float) JSONUtils.optDouble(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }

    @Override
    public int getInt(int column) {
        try {
            // The last column is the synthetic "_id". It yields the row position, so with three
            // rows the ids are 0, 1 and 2.
            if (column >= mColumnNames.length - 1)
                return currentPos;
            else
                return JSONUtils.optInt(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }

    @Override
    public long getLong(int column) {
        try {
            if (column >= mColumnNames.length - 1)
                return currentPos;
            else
                return JSONUtils.optLong(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }

    @Override
    public short getShort(int column) {
        try {
            // The int value is narrowed to short, so values outside the short range wrap around.
            return (short) JSONUtils.optInt(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }

    @Override
    public String getString(int column) {
        try {
            // Returns the position as text for "_id", so row 4 reads as "4".
            if (column >= mColumnNames.length - 1)
                return String.valueOf(currentPos);
            return JSONUtils.optString(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }

    @Override
    public boolean isNull(int column) {
        try {
            // Checks whether the current object's value for this column's key is null.
            return JSONUtils.isNull(currentObj, mColumnNames[column]);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SoftException(e);
        }
    }
}
