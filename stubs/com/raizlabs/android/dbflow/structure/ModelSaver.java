// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// Saves, inserts, updates and deletes the models of one ModelAdapter with its statements, and tells
// DirectModelNotifier of each change.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saving picks update or insert by exists() alone, and changes are announced straight through
 * DirectModelNotifier. DBFlow's own saver falls back to an insert when the update changes no row.
 * This one never does, so save returns false in that case.
 */
public class ModelSaver<TModel> {
    private ModelAdapter<TModel> modelAdapter;

    public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }

    public boolean save(TModel model, DatabaseWrapper wrapper) {
        boolean saved = modelAdapter.exists(model, wrapper) ? update(model, wrapper) : insert(model, wrapper) > -1;
        if (saved) DirectModelNotifier.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.SAVE);
        return saved;
    }

    public long insert(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                if (modelAdapter.getAutoIncrementingColumnName() != null) modelAdapter.updateAutoIncrement(model, id);
                DirectModelNotifier.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.INSERT);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            boolean updated = statement.executeUpdateDelete() != 0;
            if (updated) DirectModelNotifier.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.UPDATE);
            return updated;
        } finally {
            statement.close();
        }
    }

    public boolean delete(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                DirectModelNotifier.get().notifyModelChanged(model, modelAdapter, BaseModel.Action.DELETE);
                if (modelAdapter.getAutoIncrementingColumnName() != null) modelAdapter.updateAutoIncrement(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
