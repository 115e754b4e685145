/*
 * Room data-access object for rows of bridgeEntityCapabilities, matched by bridgeSerialNumber. The
 * constructor builds three statement adapters that bind an entity's fields into prepared INSERT OR
 * REPLACE, DELETE and UPDATE statements. The suspend methods run these adapters through
 * CoroutinesRoom, each inside its own transaction. Reads map cursor rows back into entities: 0/1
 * integers become booleans, and joined strings become lists through the shared Converters.
 * getAllCapabilities is the only blocking method, and it must not be called from inside a
 * suspending transaction.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class BridgeCapabilitiesDaoImpl implements CapabilitiesDao {
    /**
     * Database shared by every adapter and query. It supplies the statements, the transactions and
     * the query executor.
     */
    public final RoomDatabase database;

    /**
     * Compiles its statement lazily from createQuery and binds one entity per insert.
     */
    public final EntityInsertionAdapter<BridgeCapabilitiesEntity> insertAdapter;

    /**
     * Converters shared by writes (joinStrings) and reads (splitStrings). A stored list reads back
     * equal only if splitStrings undoes joinStrings.
     */
    public final Converters converter = new Converters();

    /**
     * Matches rows on the serial number alone. The entity's other fields play no part in a delete.
     */
    public final EntityDeletionOrUpdateAdapter<BridgeCapabilitiesEntity> deleteAdapter;

    /**
     * Rewrites every column of the row whose serial equals the entity's serial.
     */
    public final EntityDeletionOrUpdateAdapter<BridgeCapabilitiesEntity> updateAdapter;

    public BridgeCapabilitiesDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<BridgeCapabilitiesEntity>(database) {
            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete a conflicting row and insert the new one,
                // instead of failing on a unique-key clash.
                return "INSERT OR REPLACE INTO `bridgeEntityCapabilities` (`bridgeSerialNumber`,`numberOfDevicesSupported`,`standAlone`,`supportsQR`,`setupTypeSupported`,`wifiFrequencies`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement,
                    @NonNull BridgeCapabilitiesEntity entity) {
                // Bind positions 1 to 6 follow the column list in the query. Reordering one
                // without the other stores values in the wrong columns.
                statement.bindString(1, entity.getBridgeSerialNumber());
                statement.bindLong(2, entity.getNumberOfDevicesSupported());
                // Booleans are stored as 1 or 0, and reads turn any nonzero integer back into
                // true.
                final int _tmp = entity.getStandAlone() ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1 = entity.getSupportsQR() ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                // Column 5 is always bound as a string, so joinStrings must yield a non-null value
                // here. Only wifiFrequencies is allowed to be stored as NULL.
                final String _tmp_2 = converter.joinStrings(entity.getSetupTypeSupported());
                statement.bindString(5, _tmp_2);
                final String _tmp_3 = converter.joinStrings(entity.getWifiFrequencies());
                // A null joined frequency list is written as SQL NULL. The read paths then pass
                // that null back into splitStrings.
                if (_tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_3);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BridgeCapabilitiesEntity>(database) {
            @Override
            @NonNull
            public String createQuery() {
                // Deleting an entity whose serial matches no row removes nothing and raises no
                // error.
                return "DELETE FROM `bridgeEntityCapabilities` WHERE `bridgeSerialNumber` = ?";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement,
                    @NonNull BridgeCapabilitiesEntity entity) {
                statement.bindString(1, entity.getBridgeSerialNumber());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BridgeCapabilitiesEntity>(database) {
            @Override
            @NonNull
            public String createQuery() {
                // UPDATE OR ABORT stops the statement on a constraint conflict and undoes that
                // statement's changes.
                return "UPDATE OR ABORT `bridgeEntityCapabilities` SET `bridgeSerialNumber` = ?,`numberOfDevicesSupported` = ?,`standAlone` = ?,`supportsQR` = ?,`setupTypeSupported` = ?,`wifiFrequencies` = ? WHERE `bridgeSerialNumber` = ?";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement,
                    @NonNull BridgeCapabilitiesEntity entity) {
                // Positions 1 to 6 match the SET list in the same order as the insert adapter;
                // position 7 fills the WHERE clause.
                statement.bindString(1, entity.getBridgeSerialNumber());
                statement.bindLong(2, entity.getNumberOfDevicesSupported());
                final int _tmp = entity.getStandAlone() ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1 = entity.getSupportsQR() ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                final String _tmp_2 = converter.joinStrings(entity.getSetupTypeSupported());
                statement.bindString(5, _tmp_2);
                final String _tmp_3 = converter.joinStrings(entity.getWifiFrequencies());
                if (_tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_3);
                }
                // The serial fills both the new value and the WHERE key, so an update finds its
                // row by the entity's own serial and keeps it. For example, an entity with serial
                // "A" touches only row "A"; if there is no row "A", nothing changes.
                statement.bindString(7, entity.getBridgeSerialNumber());
            }
        };
    }

    /**
     * Reports an empty list of converters. The Converters used here is created by the DAO itself.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Nullable
    @Override
    public Object insertCapabilities(@NonNull final BridgeCapabilitiesEntity capabilities,
            @NonNull final Continuation<? super Unit> $completion) {
        // The true flag makes Room run the callable in a transaction context. The call returns
        // either the Unit result or the coroutine suspension marker.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in
                // finally rolls the write back.
                database.beginTransaction();
                try {
                    insertAdapter.insert(capabilities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Nullable
    @Override
    public Object deleteCapabilities(@NonNull final BridgeCapabilitiesEntity capabilities,
            @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // handle runs the bound DELETE for this entity's serial inside the
                    // transaction.
                    deleteAdapter.handle(capabilities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Nullable
    @Override
    public Object getCapabilities(@NonNull final String bridgeSerialNumber,
            @NonNull final Continuation<? super BridgeCapabilitiesEntity> $completion) {
        // LIKE compares ASCII letters case-insensitively and treats % and _ in the argument as
        // wildcards, so more than one row can match. Only the first row the cursor yields is used.
        final String _sql = "SELECT * from bridgeEntityCapabilities where bridgeSerialNumber like ? ";
        // The pooled statement is acquired with one argument slot and must be released after use;
        // the finally block below does that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, bridgeSerialNumber);
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction; the read runs on its own.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<BridgeCapabilitiesEntity>() {
            @Override
            @Nullable
            public BridgeCapabilitiesEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // getColumnIndexOrThrow throws if a column is missing from the result, so a
                    // schema mismatch fails before any row is read.
                    final int _cursorIndexOfBridgeSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeSerialNumber");
                    final int _cursorIndexOfNumberOfDevicesSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfDevicesSupported");
                    final int _cursorIndexOfStandAlone = CursorUtil.getColumnIndexOrThrow(_cursor, "standAlone");
                    final int _cursorIndexOfSupportsQR = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsQR");
                    final int _cursorIndexOfSetupTypeSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "setupTypeSupported");
                    final int _cursorIndexOfWifiFrequencies = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiFrequencies");
                    final BridgeCapabilitiesEntity _result;
                    // An empty result leaves _result null, and the suspend call resumes with null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpBridgeSerialNumber;
                        _tmpBridgeSerialNumber = _cursor.getString(_cursorIndexOfBridgeSerialNumber);
                        final int _tmpNumberOfDevicesSupported;
                        _tmpNumberOfDevicesSupported = _cursor.getInt(_cursorIndexOfNumberOfDevicesSupported);
                        final boolean _tmpStandAlone;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfStandAlone);
                        _tmpStandAlone = _tmp != 0;
                        final boolean _tmpSupportsQR;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSupportsQR);
                        _tmpSupportsQR = _tmp_1 != 0;
                        final List<String> _tmpSetupTypeSupported;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfSetupTypeSupported);
                        _tmpSetupTypeSupported = converter.splitStrings(_tmp_2);
                        final List<String> _tmpWifiFrequencies;
                        final String _tmp_3;
                        // wifiFrequencies is nullable, so NULL is checked before getString.
                        // splitStrings then receives null for a NULL column.
                        if (_cursor.isNull(_cursorIndexOfWifiFrequencies)) {
                            _tmp_3 = null;
                        }
                        else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfWifiFrequencies);
                        }
                        _tmpWifiFrequencies = converter.splitStrings(_tmp_3);
                        _result = new BridgeCapabilitiesEntity(_tmpBridgeSerialNumber,_tmpNumberOfDevicesSupported,_tmpStandAlone,_tmpSupportsQR,_tmpSetupTypeSupported,_tmpWifiFrequencies);
                    }
                    else {
                        _result = null;
                    }
                    return _result;
                }
                finally {
                    // The cursor is closed and the statement returned to the pool even if mapping
                    // throws. This happens inside the callable, so each call releases its
                    // statement exactly once.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @NonNull
    @Override
    public List<BridgeCapabilitiesEntity> getAllCapabilities() {
        final String _sql = "SELECT * from bridgeEntityCapabilities";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws if the current thread is inside a suspending transaction, where a blocking query
        // is not allowed.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBridgeSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeSerialNumber");
            final int _cursorIndexOfNumberOfDevicesSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfDevicesSupported");
            final int _cursorIndexOfStandAlone = CursorUtil.getColumnIndexOrThrow(_cursor, "standAlone");
            final int _cursorIndexOfSupportsQR = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsQR");
            final int _cursorIndexOfSetupTypeSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "setupTypeSupported");
            final int _cursorIndexOfWifiFrequencies = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiFrequencies");
            // The list is sized from the row count. An empty table gives an empty list, never
            // null.
            final List<BridgeCapabilitiesEntity> _result = new ArrayList<BridgeCapabilitiesEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, in
            // cursor order.
            while (_cursor.moveToNext()) {
                final BridgeCapabilitiesEntity _item;
                final String _tmpBridgeSerialNumber;
                _tmpBridgeSerialNumber = _cursor.getString(_cursorIndexOfBridgeSerialNumber);
                final int _tmpNumberOfDevicesSupported;
                _tmpNumberOfDevicesSupported = _cursor.getInt(_cursorIndexOfNumberOfDevicesSupported);
                final boolean _tmpStandAlone;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStandAlone);
                _tmpStandAlone = _tmp != 0;
                final boolean _tmpSupportsQR;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSupportsQR);
                _tmpSupportsQR = _tmp_1 != 0;
                final List<String> _tmpSetupTypeSupported;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfSetupTypeSupported);
                _tmpSetupTypeSupported = converter.splitStrings(_tmp_2);
                final List<String> _tmpWifiFrequencies;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfWifiFrequencies)) {
                    _tmp_3 = null;
                }
                else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfWifiFrequencies);
                }
                _tmpWifiFrequencies = converter.splitStrings(_tmp_3);
                _item = new BridgeCapabilitiesEntity(_tmpBridgeSerialNumber,_tmpNumberOfDevicesSupported,_tmpStandAlone,_tmpSupportsQR,_tmpSetupTypeSupported,_tmpWifiFrequencies);
                _result.add(_item);
            }
            return _result;
        }
        finally {
            _cursor.close();
            // The statement is released only after the cursor is closed, in the same order as the
            // suspend read.
            _statement.release();
        }
    }
}
