/*
 * Maps LunaConfig objects to and from one SQLite table through DBFlow: it binds model fields into
 * insert, update and delete statements, reads them back from a cursor, resolves column names to
 * properties, and supplies the SQL text. Each row is keyed by configKey. The ten columns keep one
 * fixed order across allColumnProperties, the bind positions and the INSERT and UPDATE strings, so
 * adding or moving a column means changing all of them together. The five flags are stored as
 * INTEGER 1 or 0.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import android.content.ContentValues;

public final class LunaConfigEntityAdapter extends ModelAdapter<LunaConfig> {
    public LunaConfigEntityAdapter(DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    /**
     * Typed column handles used in queries, such as the configKey equality in
     * getPrimaryConditionClause.
     */
    public static final Property<String> configKeyProperty = new Property<>(LunaConfig.class, "configKey");
    /**
     * SQL names end in ID (currentUserID, favoriteHouseID) while the model fields use Id; the
     * strings here are the column names.
     */
    public static final Property<String> currentUserIdProperty = new Property<>(LunaConfig.class, "currentUserID");
    public static final Property<String> userAccessTokenProperty = new Property<>(LunaConfig.class, "userAccessToken");
    public static final Property<Long> databaseSyncTimeProperty = new Property<>(LunaConfig.class, "databaseSyncTime");
    public static final Property<String> favoriteHouseIdProperty = new Property<>(LunaConfig.class, "favoriteHouseID");
    public static final Property<Boolean> autoUnlockDebugNotificationsProperty = new Property<>(LunaConfig.class, "autoUnlockDebugNotifications");
    public static final Property<Boolean> hasSyncedLockCapabilitiesProperty = new Property<>(LunaConfig.class, "hasSyncedLockCapabilities");
    public static final Property<Boolean> vulcanDebuggingProperty = new Property<>(LunaConfig.class, "vulcanDebugging");
    public static final Property<Boolean> videoInNotificationEnabledProperty = new Property<>(LunaConfig.class, "videoInNotificationEnabled");
    /**
     * The column is spelled isISSsynced in SQL, unlike the Java field isIssSynced, so name lookups
     * must use the SQL spelling.
     */
    public static final Property<Boolean> isIssSyncedProperty = new Property<>(LunaConfig.class, "isISSsynced");

    /**
     * Same order as the table's columns and the insert placeholders.
     */
    public static final IProperty[] allColumnProperties = {
            LunaConfigEntityAdapter.configKeyProperty,
            LunaConfigEntityAdapter.currentUserIdProperty,
            LunaConfigEntityAdapter.userAccessTokenProperty,
            LunaConfigEntityAdapter.databaseSyncTimeProperty,
            LunaConfigEntityAdapter.favoriteHouseIdProperty,
            LunaConfigEntityAdapter.autoUnlockDebugNotificationsProperty,
            LunaConfigEntityAdapter.hasSyncedLockCapabilitiesProperty,
            LunaConfigEntityAdapter.vulcanDebuggingProperty,
            LunaConfigEntityAdapter.videoInNotificationEnabledProperty,
            LunaConfigEntityAdapter.isIssSyncedProperty
    };

    @Override
    public final void bindToInsertValues(ContentValues values, LunaConfig model) {
        values.put("`configKey`", model.configKey);
        values.put("`currentUserID`", model.currentUserId);
        values.put("`userAccessToken`", model.userAccessToken);
        // databaseSyncTime goes in unconverted as the INTEGER column's value.
        values.put("`databaseSyncTime`", model.databaseSyncTime);
        values.put("`favoriteHouseID`", model.favoriteHouseId);
        values.put("`autoUnlockDebugNotifications`", model.autoUnlockDebugNotifications ? 1 : 0);
        values.put("`hasSyncedLockCapabilities`", model.hasSyncedLockCapabilities ? 1 : 0);
        values.put("`vulcanDebugging`", model.vulcanDebugging ? 1 : 0);
        values.put("`videoInNotificationEnabled`", model.videoInNotificationEnabled ? 1 : 0);
        values.put("`isISSsynced`", model.isIssSynced ? 1 : 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqlStatement, LunaConfig model, int start) {
        sqlStatement.bindStringOrNull(1 + start, model.configKey);
        sqlStatement.bindStringOrNull(2 + start, model.currentUserId);
        sqlStatement.bindStringOrNull(3 + start, model.userAccessToken);
        sqlStatement.bindLong(4 + start, model.databaseSyncTime);
        sqlStatement.bindStringOrNull(5 + start, model.favoriteHouseId);
        // true becomes 1 and false 0, the same encoding loadFromCursor reads back with getBoolean.
        sqlStatement.bindLong(6 + start, model.autoUnlockDebugNotifications ? 1 : 0);
        sqlStatement.bindLong(7 + start, model.hasSyncedLockCapabilities ? 1 : 0);
        sqlStatement.bindLong(8 + start, model.vulcanDebugging ? 1 : 0);
        sqlStatement.bindLong(9 + start, model.videoInNotificationEnabled ? 1 : 0);
        sqlStatement.bindLong(10 + start, model.isIssSynced ? 1 : 0);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqlStatement, LunaConfig model) {
        // Reuses the insert bindings for the ten SET placeholders, then binds configKey to the
        // eleventh, the WHERE clause, so the row is found by the model's current key.
        bindToInsertStatement(sqlStatement, model, 0);
        sqlStatement.bindStringOrNull(11, model.configKey);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqlStatement, LunaConfig model) {
        // Sole placeholder of the DELETE query.
        sqlStatement.bindStringOrNull(1, model.configKey);
    }

    @Override
    public final boolean exists(LunaConfig model, DatabaseWrapper connection) {
        // Runs a SELECT filtered by the primary clause and returns whether any row matched, e.g.
        // false for a key not yet saved.
        return SQLite.select().from(LunaConfig.class).where(getPrimaryConditionClause(model)).hasData(connection);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(LunaConfig model) {
        // A single condition, configKey equal to the model's key, identifies the row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(LunaConfigEntityAdapter.configKeyProperty.eq(model.configKey));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, LunaConfig model) {
        // String and long columns come from the cursor's OrDefault getters, which supply a
        // fallback instead of failing.
        model.configKey = cursor.getStringOrDefault("configKey");
        model.currentUserId = cursor.getStringOrDefault("currentUserID");
        model.userAccessToken = cursor.getStringOrDefault("userAccessToken");
        model.databaseSyncTime = cursor.getLongOrDefault("databaseSyncTime");
        model.favoriteHouseId = cursor.getStringOrDefault("favoriteHouseID");

        // Each flag reads false when its column is absent from the cursor (index -1) or holds
        // NULL, e.g. a query selecting only configKey leaves all five flags false.
        int index = cursor.getColumnIndex("autoUnlockDebugNotifications");
        if (index != -1 && !cursor.isNull(index)) {
            model.autoUnlockDebugNotifications = cursor.getBoolean(index);
        } else {
            model.autoUnlockDebugNotifications = false;
        }

        index = cursor.getColumnIndex("hasSyncedLockCapabilities");
        if (index != -1 && !cursor.isNull(index)) {
            model.hasSyncedLockCapabilities = cursor.getBoolean(index);
        } else {
            model.hasSyncedLockCapabilities = false;
        }

        index = cursor.getColumnIndex("vulcanDebugging");
        if (index != -1 && !cursor.isNull(index)) {
            model.vulcanDebugging = cursor.getBoolean(index);
        } else {
            model.vulcanDebugging = false;
        }

        index = cursor.getColumnIndex("videoInNotificationEnabled");
        if (index != -1 && !cursor.isNull(index)) {
            model.videoInNotificationEnabled = cursor.getBoolean(index);
        } else {
            model.videoInNotificationEnabled = false;
        }

        index = cursor.getColumnIndex("isISSsynced");
        if (index != -1 && !cursor.isNull(index)) {
            model.isIssSynced = cursor.getBoolean(index);
        } else {
            model.isIssSynced = false;
        }
    }

    @Override
    public final LunaConfig newInstance() {
        return new LunaConfig();
    }

    @Override
    public final Class<LunaConfig> getModelClass() {
        return LunaConfig.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, not a copy.
        return allColumnProperties;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Cases are backticked names; a name that matches none of them after quoteIfNeeded throws
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`userAccessToken`":
                return LunaConfigEntityAdapter.userAccessTokenProperty;
            case "`vulcanDebugging`":
                return LunaConfigEntityAdapter.vulcanDebuggingProperty;
            case "`configKey`":
                return LunaConfigEntityAdapter.configKeyProperty;
            case "`databaseSyncTime`":
                return LunaConfigEntityAdapter.databaseSyncTimeProperty;
            case "`currentUserID`":
                return LunaConfigEntityAdapter.currentUserIdProperty;
            case "`favoriteHouseID`":
                return LunaConfigEntityAdapter.favoriteHouseIdProperty;
            case "`videoInNotificationEnabled`":
                return LunaConfigEntityAdapter.videoInNotificationEnabledProperty;
            case "`hasSyncedLockCapabilities`":
                return LunaConfigEntityAdapter.hasSyncedLockCapabilitiesProperty;
            case "`autoUnlockDebugNotifications`":
                return LunaConfigEntityAdapter.autoUnlockDebugNotificationsProperty;
            case "`isISSsynced`":
                return LunaConfigEntityAdapter.isIssSyncedProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getTableName() {
        // Backticked so it splices directly into generated SQL.
        return "`LunaConfig`";
    }

    @Override
    public final String getCreationQuery() {
        // configKey is the only primary key column; no column is declared NOT NULL, and IF NOT
        // EXISTS leaves an existing table unchanged.
        return "CREATE TABLE IF NOT EXISTS `LunaConfig`(`configKey` TEXT, `currentUserID` TEXT, `userAccessToken` TEXT, `databaseSyncTime` INTEGER, `favoriteHouseID` TEXT, `autoUnlockDebugNotifications` INTEGER, `hasSyncedLockCapabilities` INTEGER, `vulcanDebugging` INTEGER, `videoInNotificationEnabled` INTEGER, `isISSsynced` INTEGER, PRIMARY KEY(`configKey`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Its one placeholder is bound by bindToDeleteStatement.
        return "DELETE FROM `LunaConfig` WHERE `configKey`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eleven placeholders: ten SET values in INSERT order, then the WHERE key bound by
        // bindToUpdateStatement.
        return "UPDATE `LunaConfig` SET `configKey`=?,`currentUserID`=?,`userAccessToken`=?,`databaseSyncTime`=?,`favoriteHouseID`=?,`autoUnlockDebugNotifications`=?,`hasSyncedLockCapabilities`=?,`vulcanDebugging`=?,`videoInNotificationEnabled`=?,`isISSsynced`=? WHERE `configKey`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Ten placeholders filled by bindToInsertStatement with start 0.
        return "INSERT INTO `LunaConfig`(`configKey`,`currentUserID`,`userAccessToken`,`databaseSyncTime`,`favoriteHouseID`,`autoUnlockDebugNotifications`,`hasSyncedLockCapabilities`,`vulcanDebugging`,`videoInNotificationEnabled`,`isISSsynced`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }
}
