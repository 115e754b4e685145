// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// Saves, inserts, updates or deletes many models of one class in one transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each static builder fixes which ModelAdapter bulk method runs: saveAll, insertAll, updateAll or
 * deleteAll. The Builder gathers models, skipping a null collection, and build shares its list
 * with the transaction. execute then hands every model and the wrapper to that method in one call.
 */
public final class FastStoreModelTransaction<TModel> implements ITransaction {
    interface Processor<TModel> {
        void process(ModelAdapter<TModel> adapter, List<TModel> models, DatabaseWrapper wrapper);
    }

    private final ModelAdapter<TModel> adapter;
    private final List<TModel> models;
    private final Processor<TModel> processor;

    FastStoreModelTransaction(Builder<TModel> builder) {
        adapter = builder.adapter;
        models = builder.models;
        processor = builder.processor;
    }

    public static <TModel> Builder<TModel> saveBuilder(ModelAdapter<TModel> adapter) {
        return new Builder<>(adapter, ModelAdapter::saveAll);
    }

    public static <TModel> Builder<TModel> insertBuilder(ModelAdapter<TModel> adapter) {
        return new Builder<>(adapter, ModelAdapter::insertAll);
    }

    public static <TModel> Builder<TModel> updateBuilder(ModelAdapter<TModel> adapter) {
        return new Builder<>(adapter, ModelAdapter::updateAll);
    }

    public static <TModel> Builder<TModel> deleteBuilder(ModelAdapter<TModel> adapter) {
        return new Builder<>(adapter, ModelAdapter::deleteAll);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        processor.process(adapter, models, databaseWrapper);
    }

    public static final class Builder<TModel> {
        final ModelAdapter<TModel> adapter;
        final Processor<TModel> processor;
        final List<TModel> models = new ArrayList<>();

        Builder(ModelAdapter<TModel> adapter, Processor<TModel> processor) {
            this.adapter = adapter;
            this.processor = processor;
        }

        public Builder<TModel> add(TModel model) {
            models.add(model);
            return this;
        }

        public Builder<TModel> addAll(Collection<? extends TModel> models) {
            if (models != null) this.models.addAll(models);
            return this;
        }

        @SafeVarargs
        public final Builder<TModel> addAll(TModel... models) {
            this.models.addAll(Arrays.asList(models));
            return this;
        }

        public FastStoreModelTransaction<TModel> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
