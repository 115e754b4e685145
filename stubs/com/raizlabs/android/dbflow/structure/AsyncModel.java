// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A model's writes run off the calling thread, one at a time, in the order they were asked for.
package com.raizlabs.android.dbflow.structure;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncModel<TModel> {
    private static final Executor QUEUE = Executors.newSingleThreadExecutor();

    private final TModel model;
    private final ModelAdapter<TModel> modelAdapter;

    public AsyncModel(TModel model, ModelAdapter<TModel> modelAdapter) {
        this.model = model;
        this.modelAdapter = modelAdapter;
    }

    /** Queues the save through the adapter; as in DBFlow, the answer is false: the row is written later. */
    public boolean save() {
        QUEUE.execute(() -> modelAdapter.save(model));
        return false;
    }
}
