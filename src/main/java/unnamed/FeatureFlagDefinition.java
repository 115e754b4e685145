package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature flag's columns added to a model's table when the database reaches the flag's version
 * (AppFeatureFlags, registered by AppSettingsDatabaseHolder): each subclass names its columns in
 * defineColumns, and the migration adds them with ALTER TABLE ... ADD COLUMN.
 */
public abstract class FeatureFlagDefinition<M> extends BaseMigration {

    /** The SQLite type of a flag's column. */
    public enum FeatureValueType {
        INTEGER, TEXT
    }

    private final Class<M> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public FeatureFlagDefinition(Class<M> table) {
        this.table = table;
    }

    /** Subclasses add their columns here, after calling super; the base adds none. */
    public void defineColumns() {
        columnDefinitions.clear();
    }

    public void addColumn(FeatureValueType type, String name) {
        columnDefinitions.add("`" + name + "` " + type.name());
    }

    @Override
    public void onPreMigrate() {
        defineColumns();
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        for (String column : columnDefinitions) {
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column);
        }
    }
}
