// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A compiled statement; the OrNull binds bind NULL for a null value.
package com.raizlabs.android.dbflow.structure.database;

public abstract class DatabaseStatement {
    public abstract long executeUpdateDelete();

    public abstract void execute();

    public abstract void close();

    public abstract long simpleQueryForLong();

    public abstract String simpleQueryForString();

    public abstract long executeInsert();

    public abstract void bindString(int index, String s);

    public abstract void bindNull(int index);

    public abstract void bindLong(int index, long aLong);

    public abstract void bindDouble(int index, double aDouble);

    public void bindStringOrNull(int index, String s) {
        if (s != null) bindString(index, s); else bindNull(index);
    }

    public void bindNumberOrNull(int index, Number aNumber) {
        bindLongOrNull(index, aNumber);
    }

    public void bindLongOrNull(int index, Number aLong) {
        if (aLong != null) bindLong(index, aLong.longValue()); else bindNull(index);
    }

}
