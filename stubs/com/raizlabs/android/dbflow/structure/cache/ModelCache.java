// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A cache of a table's models, kept in CacheClass.
package com.raizlabs.android.dbflow.structure.cache;

public abstract class ModelCache<TModel, CacheClass> {
    private final CacheClass cache;

    public ModelCache(CacheClass cache) {
        this.cache = cache;
    }
}
