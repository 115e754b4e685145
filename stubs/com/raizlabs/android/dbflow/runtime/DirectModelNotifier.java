// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// Tells the listeners of a model class when one of its models is saved, inserted, updated or deleted.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DirectModelNotifier {
    public interface ModelChangedListener<T> {
        void onModelChanged(T model, BaseModel.Action action);
    }

    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();
    private final Map<Class<?>, List<ModelChangedListener<?>>> listeners = new HashMap<>();

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    public synchronized <T> void registerForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        listeners.computeIfAbsent(table, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public synchronized <T> void unregisterForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        List<ModelChangedListener<?>> list = listeners.get(table);
        if (list != null) list.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        List<ModelChangedListener<?>> list;
        synchronized (this) {
            list = listeners.get(adapter.getModelClass());
        }
        if (list != null) {
            for (ModelChangedListener<?> listener : list) ((ModelChangedListener<T>) listener).onModelChanged(model, action);
        }
    }
}
