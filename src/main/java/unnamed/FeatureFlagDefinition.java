package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A feature flag's columns added to a model's table when the database reaches the flag's version
 * (AppFeatureFlags, registered by AppSettingsDatabaseHolder): each subclass names its columns in
 * defineColumns, and the migration adds those the table lacks with ALTER TABLE ... ADD COLUMN (as DBFlow's
 * AlterTableMigration: a new database runs every migration, and its tables already hold the columns).
 */
public abstract class FeatureFlagDefinition<M> extends BaseMigration {

    /** The SQLite type of a flag's column. */
    public enum FeatureValueType {
        INTEGER, TEXT
    }

    private final Class<M> table;
    private final Map<String, FeatureValueType> columnDefinitions = new LinkedHashMap<>();

    public FeatureFlagDefinition(Class<M> table) {
        this.table = table;
    }

    /** Subclasses add their columns here, after calling super; the base adds none. */
    public void defineColumns() {
        columnDefinitions.clear();
    }

    public void addColumn(FeatureValueType type, String name) {
        columnDefinitions.put(name, type);
    }

    @Override
    public void onPreMigrate() {
        defineColumns();
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        // SQLite column names ignore case (the flag qrsetup is the table's qrSetup column).
        Set<String> existing = new HashSet<>();
        try (FlowCursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null)) {
            for (String name : cursor.getColumnNames()) {
                existing.add(name.toLowerCase(Locale.ROOT));
            }
        }
        for (Map.Entry<String, FeatureValueType> column : columnDefinitions.entrySet()) {
            if (existing.add(column.getKey().toLowerCase(Locale.ROOT))) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN `" + column.getKey() + "` " + column.getValue().name());
            }
        }
    }
}
