/*
 * Stores and loads doorbell capability records in one SQLite table through Room, with each record
 * keyed by its doorbell serial number. The constructor builds three statement adapters over the
 * given database. The first inserts a row and replaces any row it conflicts with. The second
 * deletes the row matching a serial. The third rewrites all 27 columns of the row whose serial
 * matches. Each adapter's bind method copies entity getters into numbered placeholders, storing
 * Boolean flags as 1, 0 or NULL and the video format list as a string through the shared
 * Converters instance. getAllCapabilities reads every row back and reverses those mappings column
 * by column into new entities.
 */
package unnamed;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradalia.luna.model.capability.response.deviceCapabilities.VideoFormatOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the DAO interface on top of a single RoomDatabase. All writes go through the three
 * adapter fields, and the one read method queries the database directly with a pooled query
 * object.
 */
public final class DoorbellCapabilitiesDao_Impl implements DoorbellCapabilitiesDao {
    /**
     * A single instance serves the insert and update binds (reached through getConverters) as well
     * as the read path. Whatever videoFormatsToString writes must therefore be something
     * videoFormatsFromString can turn back into the same list.
     */
    public final Converters converters = new Converters();
    /**
     * The database every adapter was built against and that getAllCapabilities queries.
     */
    public final RoomDatabase database;
    /**
     * Deletes by serial number only; no other field of the entity passed in affects which row is
     * removed.
     */
    public final EntityDeletionOrUpdateAdapter<DoorbellCapabilitiesEntity> deletionAdapter;
    /**
     * Insert statement whose SQL uses OR REPLACE, so writing an entity that conflicts with an
     * existing row overwrites that row instead of failing.
     */
    public final EntityInsertionAdapter<DoorbellCapabilitiesEntity> insertionAdapter;
    /**
     * Full-row update matched on serial number, with UPDATE OR ABORT as its conflict policy.
     */
    public final EntityDeletionOrUpdateAdapter<DoorbellCapabilitiesEntity> updateAdapter;

    /**
     * Builds all three adapters up front. Each one pairs the SQL from its createQuery with a bind
     * method. Room's SharedSQLiteStatement base reuses the compiled statement between calls, so
     * every bind must set every placeholder each time, including binding NULL explicitly.
     */
    public DoorbellCapabilitiesDao_Impl(@NonNull RoomDatabase _db) {
        this.database = _db;
        // Maps one entity onto the 27 placeholders of the INSERT, in exactly the column order
        // listed in createQuery below.
        this.insertionAdapter = new EntityInsertionAdapter<DoorbellCapabilitiesEntity>(_db) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(@NonNull SupportSQLiteStatement stmt, @NonNull DoorbellCapabilitiesEntity value) {
                // Placeholder 1 is the serial number, the value the delete and update statements
                // match on. Unlike every other text column it has no null branch, so callers must
                // supply a non-null serial.
                stmt.bindString(1, value.getDoorbellSerialNumber());
                // Nullable text columns follow this pattern: a null getter result becomes SQL
                // NULL, and anything else is bound as text.
                if (value.getSetupIP() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSetupIP());
                }
                // Boolean flags become integers: TRUE binds 1, FALSE binds 0 and null binds NULL.
                // Keeping null as NULL rather than 0 lets getAllCapabilities return null (unknown)
                // instead of FALSE for a flag that was never set.
                Integer _tmp = value.getHasDock() == null ? null : Integer.valueOf(value.getHasDock().booleanValue() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp.intValue());
                }
                Integer _tmp2 = value.getHasFloodlight() == null ? null : Integer.valueOf(value.getHasFloodlight().booleanValue() ? 1 : 0);
                if (_tmp2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp2.intValue());
                }
                Integer _tmp3 = value.getCanDisableWiredChime() == null ? null : Integer.valueOf(value.getCanDisableWiredChime().booleanValue() ? 1 : 0);
                if (_tmp3 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp3.intValue());
                }
                Integer _tmp4 = value.getSupportsPowerModes() == null ? null : Integer.valueOf(value.getSupportsPowerModes().booleanValue() ? 1 : 0);
                if (_tmp4 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp4.intValue());
                }
                Integer _tmp5 = value.getSupportsImageQualityAdjustment() == null ? null : Integer.valueOf(value.getSupportsImageQualityAdjustment().booleanValue() ? 1 : 0);
                if (_tmp5 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp5.intValue());
                }
                Integer _tmp6 = value.getHasIntegratedBridge() == null ? null : Integer.valueOf(value.getHasIntegratedBridge().booleanValue() ? 1 : 0);
                if (_tmp6 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp6.intValue());
                }
                Integer _tmp7 = value.getSupportsAugustChime() == null ? null : Integer.valueOf(value.getSupportsAugustChime().booleanValue() ? 1 : 0);
                if (_tmp7 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp7.intValue());
                }
                // The aspect ratio is stored as the text the getter returns, with no parsing or
                // validation here.
                if (value.getVideoAspectRatio() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVideoAspectRatio());
                }
                // The video format list has no direct SQL type, so the converter turns it into a
                // single string for column 11. A null result from the converter is stored as NULL.
                String _tmp8 = DoorbellCapabilitiesDao_Impl.getConverters(DoorbellCapabilitiesDao_Impl.this).videoFormatsToString(value.getVideoFormatOptions());
                if (_tmp8 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp8);
                }
                Integer _tmp9 = value.getBatteryPoweredOnly() == null ? null : Integer.valueOf(value.getBatteryPoweredOnly().booleanValue() ? 1 : 0);
                if (_tmp9 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp9.intValue());
                }
                Integer _tmp10 = value.getHasReplaceableFaceplate() == null ? null : Integer.valueOf(value.getHasReplaceableFaceplate().booleanValue() ? 1 : 0);
                if (_tmp10 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, _tmp10.intValue());
                }
                if (value.getMotionSensitivityBounds() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMotionSensitivityBounds());
                }
                // Integer fields are widened to long for bindLong. getAllCapabilities reads them
                // back with getInt, so a value fits as long as it started out as an int.
                if (value.getMinVoltage() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getMinVoltage().intValue());
                }
                // The reset pattern type is stored as a plain number; this code places no range or
                // meaning on it.
                if (value.getResetPatternType() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getResetPatternType().intValue());
                }
                if (value.getInstallationInstructionsUrl() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getInstallationInstructionsUrl());
                }
                if (value.getTroubleshootingUrl() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getTroubleshootingUrl());
                }
                if (value.getType() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getType());
                }
                Integer _tmp11 = value.getSupportsWAC() == null ? null : Integer.valueOf(value.getSupportsWAC().booleanValue() ? 1 : 0);
                if (_tmp11 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _tmp11.intValue());
                }
                Integer _tmp12 = value.getAiModule() == null ? null : Integer.valueOf(value.getAiModule().booleanValue() ? 1 : 0);
                if (_tmp12 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp12.intValue());
                }
                Integer _tmp13 = value.getHasClientCertificate() == null ? null : Integer.valueOf(value.getHasClientCertificate().booleanValue() ? 1 : 0);
                if (_tmp13 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp13.intValue());
                }
                Integer _tmp14 = value.getLocalStorage() == null ? null : Integer.valueOf(value.getLocalStorage().booleanValue() ? 1 : 0);
                if (_tmp14 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, _tmp14.intValue());
                }
                // Same nullable-text pattern as setupIP, here for column 24.
                if (value.getMarsAuthMechanism() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getMarsAuthMechanism());
                }
                Integer _tmp15 = value.getRingButton() == null ? null : Integer.valueOf(value.getRingButton().booleanValue() ? 1 : 0);
                if (_tmp15 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, _tmp15.intValue());
                }
                if (value.getSoftAPVersion() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.getSoftAPVersion().intValue());
                }
                // The ternary is written the other way round from the earlier flags but gives the
                // same result: TRUE binds 1, FALSE binds 0 and null binds NULL.
                Integer _tmp16 = value.getTcpKeepAlive() != null ? Integer.valueOf(value.getTcpKeepAlive().booleanValue() ? 1 : 0) : null;
                if (_tmp16 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, _tmp16.intValue());
                }
            }

            // The column list and the 27 question marks must stay in step with the indices used in
            // bind above. Adding a column means adding it here, adding a placeholder and adding a
            // bind call at the next index.
            @Override // androidx.room.SharedSQLiteStatement
            @NonNull
            public String createQuery() {
                // OR REPLACE: if the new row breaks a uniqueness constraint, SQLite deletes the
                // conflicting row before inserting, so a second insert with the same key replaces
                // the first instead of throwing.
                return "INSERT OR REPLACE INTO `DoorbellCapabilitiesEntity` (`doorbellSerialNumber`,`setupIP`,`hasDock`,`hasFloodlight`,`canDisableWiredChime`,`supportsPowerModes`,`supportsImageQualityAdjustment`,`hasIntegratedBridge`,`supportsAugustChime`,`videoAspectRatio`,`videoFormatOptions`,`batteryPoweredOnly`,`hasReplaceableFaceplate`,`motionSensitivityBounds`,`minVoltage`,`resetPatternType`,`installationInstructionsUrl`,`troubleshootingUrl`,`type`,`supportsWAC`,`aiModule`,`hasClientCertificate`,`localStorage`,`marsAuthMechanism`,`ringButton`,`softAPVersion`,`tcpKeepAlive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The delete adapter needs only the key, so its bind sets a single placeholder.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DoorbellCapabilitiesEntity>(_db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(@NonNull SupportSQLiteStatement stmt, @NonNull DoorbellCapabilitiesEntity value) {
                // Binds the serial for the WHERE clause; if no row has this serial, the delete
                // affects zero rows and raises no error.
                stmt.bindString(1, value.getDoorbellSerialNumber());
            }

            @Override // androidx.room.SharedSQLiteStatement
            @NonNull
            public String createQuery() {
                return "DELETE FROM `DoorbellCapabilitiesEntity` WHERE `doorbellSerialNumber` = ?";
            }
        };
        // The update adapter binds the same 27 values as the insert, in the same order, followed
        // by a 28th value for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DoorbellCapabilitiesEntity>(_db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(@NonNull SupportSQLiteStatement stmt, @NonNull DoorbellCapabilitiesEntity value) {
                // Placeholder 1 sets the serial column to the entity's serial. Because placeholder
                // 28 matches on that same value, this assignment always writes back the value the
                // row already holds.
                stmt.bindString(1, value.getDoorbellSerialNumber());
                if (value.getSetupIP() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSetupIP());
                }
                Integer _tmp = value.getHasDock() == null ? null : Integer.valueOf(value.getHasDock().booleanValue() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp.intValue());
                }
                Integer _tmp2 = value.getHasFloodlight() == null ? null : Integer.valueOf(value.getHasFloodlight().booleanValue() ? 1 : 0);
                if (_tmp2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp2.intValue());
                }
                Integer _tmp3 = value.getCanDisableWiredChime() == null ? null : Integer.valueOf(value.getCanDisableWiredChime().booleanValue() ? 1 : 0);
                if (_tmp3 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp3.intValue());
                }
                Integer _tmp4 = value.getSupportsPowerModes() == null ? null : Integer.valueOf(value.getSupportsPowerModes().booleanValue() ? 1 : 0);
                if (_tmp4 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp4.intValue());
                }
                Integer _tmp5 = value.getSupportsImageQualityAdjustment() == null ? null : Integer.valueOf(value.getSupportsImageQualityAdjustment().booleanValue() ? 1 : 0);
                if (_tmp5 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp5.intValue());
                }
                Integer _tmp6 = value.getHasIntegratedBridge() == null ? null : Integer.valueOf(value.getHasIntegratedBridge().booleanValue() ? 1 : 0);
                if (_tmp6 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp6.intValue());
                }
                Integer _tmp7 = value.getSupportsAugustChime() == null ? null : Integer.valueOf(value.getSupportsAugustChime().booleanValue() ? 1 : 0);
                if (_tmp7 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp7.intValue());
                }
                if (value.getVideoAspectRatio() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVideoAspectRatio());
                }
                // Same conversion as the insert path, so an updated row holds the same string form
                // of the video formats that an insert would store.
                String _tmp8 = DoorbellCapabilitiesDao_Impl.getConverters(DoorbellCapabilitiesDao_Impl.this).videoFormatsToString(value.getVideoFormatOptions());
                if (_tmp8 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp8);
                }
                Integer _tmp9 = value.getBatteryPoweredOnly() == null ? null : Integer.valueOf(value.getBatteryPoweredOnly().booleanValue() ? 1 : 0);
                if (_tmp9 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp9.intValue());
                }
                Integer _tmp10 = value.getHasReplaceableFaceplate() == null ? null : Integer.valueOf(value.getHasReplaceableFaceplate().booleanValue() ? 1 : 0);
                if (_tmp10 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, _tmp10.intValue());
                }
                if (value.getMotionSensitivityBounds() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMotionSensitivityBounds());
                }
                if (value.getMinVoltage() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getMinVoltage().intValue());
                }
                if (value.getResetPatternType() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getResetPatternType().intValue());
                }
                if (value.getInstallationInstructionsUrl() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getInstallationInstructionsUrl());
                }
                if (value.getTroubleshootingUrl() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getTroubleshootingUrl());
                }
                if (value.getType() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getType());
                }
                Integer _tmp11 = value.getSupportsWAC() == null ? null : Integer.valueOf(value.getSupportsWAC().booleanValue() ? 1 : 0);
                if (_tmp11 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _tmp11.intValue());
                }
                Integer _tmp12 = value.getAiModule() == null ? null : Integer.valueOf(value.getAiModule().booleanValue() ? 1 : 0);
                if (_tmp12 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp12.intValue());
                }
                Integer _tmp13 = value.getHasClientCertificate() == null ? null : Integer.valueOf(value.getHasClientCertificate().booleanValue() ? 1 : 0);
                if (_tmp13 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp13.intValue());
                }
                Integer _tmp14 = value.getLocalStorage() == null ? null : Integer.valueOf(value.getLocalStorage().booleanValue() ? 1 : 0);
                if (_tmp14 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, _tmp14.intValue());
                }
                if (value.getMarsAuthMechanism() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getMarsAuthMechanism());
                }
                Integer _tmp15 = value.getRingButton() == null ? null : Integer.valueOf(value.getRingButton().booleanValue() ? 1 : 0);
                if (_tmp15 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, _tmp15.intValue());
                }
                if (value.getSoftAPVersion() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.getSoftAPVersion().intValue());
                }
                Integer _tmp16 = value.getTcpKeepAlive() != null ? Integer.valueOf(value.getTcpKeepAlive().booleanValue() ? 1 : 0) : null;
                if (_tmp16 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, _tmp16.intValue());
                }
                // Placeholder 28 selects the row to update. Changing the serial on an entity
                // therefore updates a different row, or none, rather than renaming the stored
                // record.
                stmt.bindString(28, value.getDoorbellSerialNumber());
            }

            @Override // androidx.room.SharedSQLiteStatement
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and undo its own
                // changes. An update that matches no row changes nothing and does not fail.
                return "UPDATE OR ABORT `DoorbellCapabilitiesEntity` SET `doorbellSerialNumber` = ?,`setupIP` = ?,`hasDock` = ?,`hasFloodlight` = ?,`canDisableWiredChime` = ?,`supportsPowerModes` = ?,`supportsImageQualityAdjustment` = ?,`hasIntegratedBridge` = ?,`supportsAugustChime` = ?,`videoAspectRatio` = ?,`videoFormatOptions` = ?,`batteryPoweredOnly` = ?,`hasReplaceableFaceplate` = ?,`motionSensitivityBounds` = ?,`minVoltage` = ?,`resetPatternType` = ?,`installationInstructionsUrl` = ?,`troubleshootingUrl` = ?,`type` = ?,`supportsWAC` = ?,`aiModule` = ?,`hasClientCertificate` = ?,`localStorage` = ?,`marsAuthMechanism` = ?,`ringButton` = ?,`softAPVersion` = ?,`tcpKeepAlive` = ? WHERE `doorbellSerialNumber` = ?";
            }
        };
    }

    /**
     * A static accessor that the anonymous adapter classes use to reach the outer instance's
     * converters while binding.
     */
    public static Converters getConverters(DoorbellCapabilitiesDao_Impl dao) {
        return dao.converters;
    }

    /**
     * Lists no converter classes for Room to provide, because this DAO creates its own Converters
     * instance in a field instead of asking Room for one.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns every stored capability record, in whatever order SQLite yields them since the query
     * has no ORDER BY. An empty table gives an empty list, never null.
     */
    @Override
    public List<DoorbellCapabilitiesEntity> getAllCapabilities() {
        // A query object taken from Room's pool with no bind arguments. It must be handed back
        // with release, which the finally block does. The lowercase table name still reaches the
        // same table because SQLite matches identifiers case-insensitively.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from doorbellCapabilitiesEntity", 0);
        // Room's guard against running this blocking read while a suspending transaction holds the
        // database on another path. It throws instead of risking a deadlock.
        this.database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor into memory first, and the null cancellation
        // signal means the query cannot be cancelled once it starts.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name, so the order SELECT * returns columns in
            // does not matter. Any missing column throws before a single row is read.
            int _cursorIndexOfDoorbellSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "doorbellSerialNumber");
            int _cursorIndexOfSetupIP = CursorUtil.getColumnIndexOrThrow(_cursor, "setupIP");
            int _cursorIndexOfHasDock = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDock");
            int _cursorIndexOfHasFloodlight = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFloodlight");
            int _cursorIndexOfCanDisableWiredChime = CursorUtil.getColumnIndexOrThrow(_cursor, "canDisableWiredChime");
            int _cursorIndexOfSupportsPowerModes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsPowerModes");
            int _cursorIndexOfSupportsImageQualityAdjustment = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsImageQualityAdjustment");
            int _cursorIndexOfHasIntegratedBridge = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIntegratedBridge");
            int _cursorIndexOfSupportsAugustChime = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsAugustChime");
            int _cursorIndexOfVideoAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "videoAspectRatio");
            int _cursorIndexOfVideoFormatOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFormatOptions");
            int _cursorIndexOfBatteryPoweredOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPoweredOnly");
            int _cursorIndexOfHasReplaceableFaceplate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasReplaceableFaceplate");
            int _cursorIndexOfMotionSensitivityBounds = CursorUtil.getColumnIndexOrThrow(_cursor, "motionSensitivityBounds");
            int _cursorIndexOfMinVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "minVoltage");
            int _cursorIndexOfResetPatternType = CursorUtil.getColumnIndexOrThrow(_cursor, "resetPatternType");
            int _cursorIndexOfInstallationInstructionsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "installationInstructionsUrl");
            int _cursorIndexOfTroubleshootingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "troubleshootingUrl");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfSupportsWAC = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsWAC");
            int _cursorIndexOfAiModule = CursorUtil.getColumnIndexOrThrow(_cursor, "aiModule");
            int _cursorIndexOfHasClientCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasClientCertificate");
            int _cursorIndexOfLocalStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "localStorage");
            int _cursorIndexOfMarsAuthMechanism = CursorUtil.getColumnIndexOrThrow(_cursor, "marsAuthMechanism");
            int _cursorIndexOfRingButton = CursorUtil.getColumnIndexOrThrow(_cursor, "ringButton");
            int _cursorIndexOfSoftAPVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softAPVersion");
            int _cursorIndexOfTcpKeepAlive = CursorUtil.getColumnIndexOrThrow(_cursor, "tcpKeepAlive");
            // Presized to the row count. For example, a table with 3 rows gets a list with
            // capacity 3 and no regrowth while adding.
            List<DoorbellCapabilitiesEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Read without an isNull check, matching the insert side, which never binds NULL
                // for the key.
                String _tmpDoorbellSerialNumber = _cursor.getString(_cursorIndexOfDoorbellSerialNumber);
                String _tmpSetupIP = _cursor.isNull(_cursorIndexOfSetupIP) ? null : _cursor.getString(_cursorIndexOfSetupIP);
                // Reverses the flag encoding. NULL becomes null, 0 becomes FALSE, and any other
                // integer becomes TRUE, so 1 and even 2 both read as TRUE.
                Integer _tmp = _cursor.isNull(_cursorIndexOfHasDock) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfHasDock));
                Boolean _tmpHasDock = _tmp == null ? null : Boolean.valueOf(_tmp.intValue() != 0);
                Integer _tmp2 = _cursor.isNull(_cursorIndexOfHasFloodlight) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfHasFloodlight));
                Boolean _tmpHasFloodlight = _tmp2 == null ? null : Boolean.valueOf(_tmp2.intValue() != 0);
                Integer _tmp3 = _cursor.isNull(_cursorIndexOfCanDisableWiredChime) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfCanDisableWiredChime));
                Boolean _tmpCanDisableWiredChime = _tmp3 == null ? null : Boolean.valueOf(_tmp3.intValue() != 0);
                Integer _tmp4 = _cursor.isNull(_cursorIndexOfSupportsPowerModes) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSupportsPowerModes));
                Boolean _tmpSupportsPowerModes = _tmp4 == null ? null : Boolean.valueOf(_tmp4.intValue() != 0);
                Integer _tmp5 = _cursor.isNull(_cursorIndexOfSupportsImageQualityAdjustment) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSupportsImageQualityAdjustment));
                Boolean _tmpSupportsImageQualityAdjustment = _tmp5 == null ? null : Boolean.valueOf(_tmp5.intValue() != 0);
                Integer _tmp6 = _cursor.isNull(_cursorIndexOfHasIntegratedBridge) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfHasIntegratedBridge));
                Boolean _tmpHasIntegratedBridge = _tmp6 == null ? null : Boolean.valueOf(_tmp6.intValue() != 0);
                Integer _tmp7 = _cursor.isNull(_cursorIndexOfSupportsAugustChime) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSupportsAugustChime));
                Boolean _tmpSupportsAugustChime = _tmp7 == null ? null : Boolean.valueOf(_tmp7.intValue() != 0);
                String _tmpVideoAspectRatio = _cursor.isNull(_cursorIndexOfVideoAspectRatio) ? null : _cursor.getString(_cursorIndexOfVideoAspectRatio);
                // The raw stored string, or null for a NULL column, is handed to the converter.
                // What the converter returns for null decides what the entity receives.
                String _tmp8 = _cursor.isNull(_cursorIndexOfVideoFormatOptions) ? null : _cursor.getString(_cursorIndexOfVideoFormatOptions);
                // Uses the field directly rather than getConverters, since this code runs inside
                // the outer instance.
                List<VideoFormatOptions> _tmpVideoFormatOptions = this.converters.videoFormatsFromString(_tmp8);
                Integer _tmp9 = _cursor.isNull(_cursorIndexOfBatteryPoweredOnly) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfBatteryPoweredOnly));
                Boolean _tmpBatteryPoweredOnly = _tmp9 == null ? null : Boolean.valueOf(_tmp9.intValue() != 0);
                Integer _tmp10 = _cursor.isNull(_cursorIndexOfHasReplaceableFaceplate) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfHasReplaceableFaceplate));
                Boolean _tmpHasReplaceableFaceplate = _tmp10 == null ? null : Boolean.valueOf(_tmp10.intValue() != 0);
                String _tmpMotionSensitivityBounds = _cursor.isNull(_cursorIndexOfMotionSensitivityBounds) ? null : _cursor.getString(_cursorIndexOfMotionSensitivityBounds);
                // Integer columns keep NULL as null rather than defaulting to 0, so a missing
                // minimum voltage stays distinguishable from a stored 0.
                Integer _tmpMinVoltage = _cursor.isNull(_cursorIndexOfMinVoltage) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfMinVoltage));
                Integer _tmpResetPatternType = _cursor.isNull(_cursorIndexOfResetPatternType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfResetPatternType));
                String _tmpInstallationInstructionsUrl = _cursor.isNull(_cursorIndexOfInstallationInstructionsUrl) ? null : _cursor.getString(_cursorIndexOfInstallationInstructionsUrl);
                String _tmpTroubleshootingUrl = _cursor.isNull(_cursorIndexOfTroubleshootingUrl) ? null : _cursor.getString(_cursorIndexOfTroubleshootingUrl);
                String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                Integer _tmp11 = _cursor.isNull(_cursorIndexOfSupportsWAC) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSupportsWAC));
                Boolean _tmpSupportsWAC = _tmp11 == null ? null : Boolean.valueOf(_tmp11.intValue() != 0);
                Integer _tmp12 = _cursor.isNull(_cursorIndexOfAiModule) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfAiModule));
                Boolean _tmpAiModule = _tmp12 == null ? null : Boolean.valueOf(_tmp12.intValue() != 0);
                Integer _tmp13 = _cursor.isNull(_cursorIndexOfHasClientCertificate) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfHasClientCertificate));
                Boolean _tmpHasClientCertificate = _tmp13 == null ? null : Boolean.valueOf(_tmp13.intValue() != 0);
                Integer _tmp14 = _cursor.isNull(_cursorIndexOfLocalStorage) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfLocalStorage));
                Boolean _tmpLocalStorage = _tmp14 == null ? null : Boolean.valueOf(_tmp14.intValue() != 0);
                String _tmpMarsAuthMechanism = _cursor.isNull(_cursorIndexOfMarsAuthMechanism) ? null : _cursor.getString(_cursorIndexOfMarsAuthMechanism);
                Integer _tmp15 = _cursor.isNull(_cursorIndexOfRingButton) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfRingButton));
                Boolean _tmpRingButton = _tmp15 == null ? null : Boolean.valueOf(_tmp15.intValue() != 0);
                Integer _tmpSoftAPVersion = _cursor.isNull(_cursorIndexOfSoftAPVersion) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSoftAPVersion));
                // The keep-alive flag is decoded the same way as the other flags, even though its
                // encode side uses the inverted ternary.
                Integer _tmp16 = _cursor.isNull(_cursorIndexOfTcpKeepAlive) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfTcpKeepAlive));
                Boolean _tmpTcpKeepAlive = _tmp16 == null ? null : Boolean.valueOf(_tmp16.intValue() != 0);
                // Arguments are positional and must follow the entity constructor's parameter
                // order. Swapping two neighbouring Boolean values here would compile but silently
                // store flags in the wrong fields.
                _result.add(new DoorbellCapabilitiesEntity(_tmpDoorbellSerialNumber, _tmpSetupIP, _tmpHasDock, _tmpHasFloodlight, _tmpCanDisableWiredChime, _tmpSupportsPowerModes, _tmpSupportsImageQualityAdjustment, _tmpHasIntegratedBridge, _tmpSupportsAugustChime, _tmpVideoAspectRatio, _tmpVideoFormatOptions, _tmpBatteryPoweredOnly, _tmpHasReplaceableFaceplate, _tmpMotionSensitivityBounds, _tmpMinVoltage, _tmpResetPatternType, _tmpInstallationInstructionsUrl, _tmpTroubleshootingUrl, _tmpType, _tmpSupportsWAC, _tmpAiModule, _tmpHasClientCertificate, _tmpLocalStorage, _tmpMarsAuthMechanism, _tmpRingButton, _tmpSoftAPVersion, _tmpTcpKeepAlive));
            }
            return _result;
        } finally {
            // Runs even if a column lookup or a converter throws, so the cursor is always closed
            // and the pooled query is always returned.
            _cursor.close();
            _statement.release();
        }
    }
}
