// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// The registry of databases and model adapters; init() loads the app's generated DatabaseHolder.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Merges the maps of every loaded holder into one global holder, so a later holder overrides the
 * tables and database classes that an earlier one also names. init loads the generated holder,
 * then the config's holders, and then hands each database its config. The lookups throw
 * IllegalArgumentException on an unknown class, and getContext throws before init.
 */
public final class FlowManager {
    static final String DEFAULT_DATABASE_HOLDER_CLASSNAME = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static final DatabaseHolder globalDatabaseHolder = new DatabaseHolder();
    private static FlowConfig config;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        try {
            loadDatabaseHolder(Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME).asSubclass(DatabaseHolder.class));
        } catch (ClassNotFoundException ignored) {
            // no generated holder: only the holders named in the config are loaded
        }
        for (Class<? extends DatabaseHolder> holder : flowConfig.databaseHolders()) {
            loadDatabaseHolder(holder);
        }
        for (DatabaseDefinition definition : globalDatabaseHolder.getDatabaseDefinitions()) {
            definition.applyConfig(flowConfig.getConfigForDatabase(definition.getDatabaseClass()));
        }
    }

    public static synchronized void initModule(Class<? extends DatabaseHolder> holderClass) {
        loadDatabaseHolder(holderClass);
    }

    private static void loadDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
        try {
            globalDatabaseHolder.add(holderClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + holderClass, e);
        }
    }

    public static Context getContext() {
        if (config == null) throw new IllegalStateException("FlowManager.init() was not called");
        return config.getContext();
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = globalDatabaseHolder.getDatabase(databaseClass);
        if (definition == null) throw new IllegalArgumentException("No database registered for " + databaseClass);
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = globalDatabaseHolder.getDatabaseForTable(table);
        if (definition == null) throw new IllegalArgumentException("No database holds the table " + table);
        return definition;
    }

    public static <TModel> ModelAdapter<TModel> getModelAdapter(Class<TModel> modelClass) {
        ModelAdapter<TModel> adapter = getDatabaseForTable(modelClass).getModelAdapterForTable(modelClass);
        if (adapter == null) throw new IllegalArgumentException("No model adapter for " + modelClass);
        return adapter;
    }

    public static <TModel> ModelAdapter<TModel> getInstanceAdapter(Class<TModel> modelClass) {
        return getModelAdapter(modelClass);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
