// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A Cursor whose OrDefault getters give the default for a missing column (index -1) or a NULL value.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Name overloads find the column through getColumnIndex, then take the index path, where a
 * one-argument call defaults to 0 or null. from returns a FlowCursor as it is rather than wrapping
 * it twice, and getBoolean is true only for the int 1.
 */
public class FlowCursor extends CursorWrapper {
    private final Cursor cursor;

    private FlowCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    @Override
    public Cursor getWrappedCursor() {
        return cursor;
    }

    private boolean has(int index) {
        return index != -1 && !cursor.isNull(index);
    }

    public String getStringOrDefault(int index, String defValue) {
        return has(index) ? cursor.getString(index) : defValue;
    }

    public String getStringOrDefault(int index) {
        return getStringOrDefault(index, null);
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(cursor.getColumnIndex(columnName));
    }

    public String getStringOrDefault(String columnName, String defValue) {
        return getStringOrDefault(cursor.getColumnIndex(columnName), defValue);
    }

    public int getIntOrDefault(int index, int defValue) {
        return has(index) ? cursor.getInt(index) : defValue;
    }

    public int getIntOrDefault(int index) {
        return getIntOrDefault(index, 0);
    }

    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(cursor.getColumnIndex(columnName));
    }

    public int getIntOrDefault(String columnName, int defValue) {
        return getIntOrDefault(cursor.getColumnIndex(columnName), defValue);
    }

    public Integer getIntOrDefault(int index, Integer defValue) {
        return has(index) ? Integer.valueOf(cursor.getInt(index)) : defValue;
    }

    public long getLongOrDefault(int index, long defValue) {
        return has(index) ? cursor.getLong(index) : defValue;
    }

    public long getLongOrDefault(int index) {
        return getLongOrDefault(index, 0);
    }

    public long getLongOrDefault(String columnName) {
        return getLongOrDefault(cursor.getColumnIndex(columnName));
    }

    public long getLongOrDefault(String columnName, long defValue) {
        return getLongOrDefault(cursor.getColumnIndex(columnName), defValue);
    }

    public Long getLongOrDefault(int index, Long defValue) {
        return has(index) ? Long.valueOf(cursor.getLong(index)) : defValue;
    }

    public double getDoubleOrDefault(int index, double defValue) {
        return has(index) ? cursor.getDouble(index) : defValue;
    }

    public double getDoubleOrDefault(String columnName) {
        return getDoubleOrDefault(cursor.getColumnIndex(columnName), 0);
    }

    public boolean getBoolean(int index) {
        return cursor.getInt(index) == 1;
    }

}
