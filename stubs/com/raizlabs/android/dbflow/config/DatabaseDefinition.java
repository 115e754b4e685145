// Replacement for DBFlow (com.raizlabs.android:DBFlow 4, which no registry serves): the part of its API that
// the app calls, doing the work over Android's SQLite.
// One database: its model adapters, its migrations, its connection and its transactions.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one database's model adapters in insertion order and its migrations sorted by version, and
 * opens the connection lazily through the config's helper creator, or through AndroidOpenHelper
 * when the config or its creator is null. The helper is cached, so applyConfig only has an effect
 * if it runs before the first getHelper call. AndroidOpenHelper creates every table and runs the
 * migrations above -1 on create, or above the old version on upgrade, up to the new version, all
 * inside one transaction.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<Migration>> migrationMap = new TreeMap<>();
    private DatabaseConfig databaseConfig;
    private OpenHelper openHelper;

    public abstract Class<?> getDatabaseClass();

    public abstract int getVersion();

    public abstract boolean isForeignKeysEnabled();

    public boolean isInMemory() {
        return false;
    }

    public boolean isCachingEnabled() {
        return false;
    }

    public String getDatabaseName() {
        return getDatabaseClass().getSimpleName();
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, Migration migration) {
        migrationMap.computeIfAbsent(version, v -> new ArrayList<>()).add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public List<ModelAdapter<?>> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    public Map<Integer, List<Migration>> getMigrations() {
        return migrationMap;
    }

    void applyConfig(DatabaseConfig config) {
        databaseConfig = config;
    }

    public synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            openHelper = databaseConfig != null && databaseConfig.getHelperCreator() != null
                    ? databaseConfig.getHelperCreator().createHelper(this)
                    : new AndroidOpenHelper(this);
        }
        return openHelper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Creates every table, then runs the migrations of each version after oldVersion up to newVersion. */
    public void createAndMigrate(DatabaseWrapper database, int oldVersion, int newVersion) {
        database.beginTransaction();
        try {
            for (ModelAdapter<?> adapter : modelAdapters.values()) {
                database.execSQL(adapter.getCreationQuery());
            }
            for (Map.Entry<Integer, List<Migration>> entry : migrationMap.entrySet()) {
                if (entry.getKey() > oldVersion && entry.getKey() <= newVersion) {
                    for (Migration migration : entry.getValue()) {
                        migration.onPreMigrate();
                        migration.migrate(database);
                        migration.onPostMigrate();
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The open helper that is used when the database's config names none. */
    static final class AndroidOpenHelper extends SQLiteOpenHelper implements OpenHelper {
        private final DatabaseDefinition definition;
        private AndroidDatabase database;

        AndroidOpenHelper(DatabaseDefinition definition) {
            super(FlowManager.getContext(), definition.isInMemory() ? null : definition.getDatabaseFileName(), null, definition.getVersion());
            this.definition = definition;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(definition.isForeignKeysEnabled());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            definition.createAndMigrate(AndroidDatabase.from(db), -1, definition.getVersion());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            definition.createAndMigrate(AndroidDatabase.from(db), oldVersion, newVersion);
        }

        @Override
        public synchronized DatabaseWrapper getDatabase() {
            if (database == null) database = AndroidDatabase.from(getWritableDatabase());
            return database;
        }
    }
}
