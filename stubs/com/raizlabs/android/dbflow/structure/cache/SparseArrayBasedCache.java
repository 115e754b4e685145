// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A model cache keyed by an int id, in a SparseArray.
package com.raizlabs.android.dbflow.structure.cache;

import android.util.SparseArray;

public class SparseArrayBasedCache<TModel> extends ModelCache<TModel, SparseArray<TModel>> {
    public SparseArrayBasedCache(int initialCapacity) {
        super(new SparseArray<>(initialCapacity));
    }
}
