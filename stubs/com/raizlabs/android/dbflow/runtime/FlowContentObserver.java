// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// Tells its listeners when a model of a registered table is saved, inserted, updated or deleted, with the
// model's primary-key condition. DBFlow hears this through the content resolver under contentAuthority; the
// stand-in's models report their changes to DirectModelNotifier, so this observer listens there.
package com.raizlabs.android.dbflow.runtime;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlowContentObserver {
    public interface OnModelStateChangedListener {
        void onModelStateChanged(@Nullable Class<?> table, BaseModel.Action action, @NonNull SQLOperator[] primaryKeyValues);
    }

    private final Set<OnModelStateChangedListener> modelChangeListeners = new CopyOnWriteArraySet<>();
    private final Map<Class<?>, DirectModelNotifier.ModelChangedListener<?>> registeredTables = new HashMap<>();

    public FlowContentObserver(String contentAuthority) {
    }

    public void addModelChangeListener(OnModelStateChangedListener listener) {
        modelChangeListeners.add(listener);
    }

    public synchronized <TModel> void registerForContentChanges(Context context, Class<TModel> table) {
        if (registeredTables.containsKey(table)) return;
        DirectModelNotifier.ModelChangedListener<TModel> listener = (model, action) -> {
            SQLOperator[] primaryKeyValues = {FlowManager.getModelAdapter(table).getPrimaryConditionClause(model)};
            for (OnModelStateChangedListener modelChangeListener : modelChangeListeners) {
                modelChangeListener.onModelStateChanged(table, action, primaryKeyValues);
            }
        };
        registeredTables.put(table, listener);
        DirectModelNotifier.get().registerForModelChanges(table, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void unregisterForContentChanges(Context context) {
        for (Map.Entry<Class<?>, DirectModelNotifier.ModelChangedListener<?>> entry : registeredTables.entrySet()) {
            DirectModelNotifier.get().unregisterForModelChanges((Class) entry.getKey(), (DirectModelNotifier.ModelChangedListener) entry.getValue());
        }
        registeredTables.clear();
    }
}
