// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A column of a table, as it stands in a query.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    Class<?> getTable();

    /** The quoted column name. */
    String getQuery();
}
