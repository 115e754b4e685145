// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// Gives the connection of one database.
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    DatabaseWrapper getDatabase();
}
