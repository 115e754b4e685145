// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// A query's rows read one at a time from its cursor; with caching on, each row's model is kept once read.
package com.raizlabs.android.dbflow.list;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.HashMap;
import java.util.Map;

public class FlowCursorList<TModel> {
    private final Class<TModel> table;
    private final boolean cacheModels;
    private final ModelQueriable<TModel> modelQueriable;
    private final Map<Long, TModel> cache = new HashMap<>();
    private FlowCursor cursor;

    private FlowCursorList(Builder<TModel> builder) {
        table = builder.table;
        cacheModels = builder.cacheModels;
        modelQueriable = builder.modelQueriable;
        cursor = modelQueriable.query();
    }

    public synchronized long getCount() {
        return cursor.getCount();
    }

    /** The model of the row at position, or null when the cursor has no such row. */
    public synchronized TModel getItem(long position) {
        TModel model = cacheModels ? cache.get(position) : null;
        if (model == null && cursor.moveToPosition((int) position)) {
            ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
            model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            if (cacheModels) cache.put(position, model);
        }
        return model;
    }

    /** Runs the query again, for rows written since, and forgets the models read before. */
    public synchronized void refresh() {
        cursor.close();
        cursor = modelQueriable.query();
        cache.clear();
    }

    public static class Builder<TModel> {
        private final Class<TModel> table;
        private boolean cacheModels;
        private ModelQueriable<TModel> modelQueriable;

        public Builder(Class<TModel> table) {
            this.table = table;
        }

        public Builder<TModel> cacheModels(boolean cacheModels) {
            this.cacheModels = cacheModels;
            return this;
        }

        public Builder<TModel> modelQueriable(ModelQueriable<TModel> modelQueriable) {
            this.modelQueriable = modelQueriable;
            return this;
        }

        public FlowCursorList<TModel> build() {
            return new FlowCursorList<>(this);
        }
    }
}
