/*
 * Room data access code for the keypadCapabilities table. The constructor builds three statement
 * adapters that bind an entity's fourteen columns to fixed parameter indices. insert2 and delete
 * are suspending calls that run an adapter inside a transaction through CoroutinesRoom.
 * getAllKeypadCapabilities and findKeypadCapabilities run blocking SELECTs and rebuild entities
 * column by column, storing booleans as integer 0 or 1 and keeping nullable columns null.
 */
package unnamed;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

public final class KeypadCapabilitiesDaoImpl implements KeypadCapabilitiesDao {
  /**
   * The single database that every adapter, query and transaction here runs against.
   */
  public final RoomDatabase __db;

  /**
   * Used by insert2. Because of INSERT OR REPLACE, a row that would break a uniqueness constraint
   * replaces the conflicting row instead of failing.
   */
  public final EntityInsertionAdapter<KeypadCapabilitiesEntity> __insertionAdapterOfKeypadCapabilitiesEntity;

  public final EntityDeletionOrUpdateAdapter<KeypadCapabilitiesEntity> __deletionAdapterOfKeypadCapabilitiesEntity;

  public final EntityDeletionOrUpdateAdapter<KeypadCapabilitiesEntity> __updateAdapterOfKeypadCapabilitiesEntity;

  public KeypadCapabilitiesDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeypadCapabilitiesEntity = new EntityInsertionAdapter<KeypadCapabilitiesEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the bind indices below: index 1 is keypadSerialNumber and
        // index 14 is xSlotMax. Adding a column means changing the SQL and the bind code together.
        return "INSERT OR REPLACE INTO `keypadCapabilities` (`keypadSerialNumber`,`supportsPinCodes`,`supportsKeyTags`,`supportsFingerprintCredential`,`pinLengthMin`,`pinLengthMax`,`usesSlots`,`isStandAlone`,`alexaModelName`,`supportsDoorbellButtonPush`,`otaVersion`,`settingsVersion`,`xSlotMin`,`xSlotMax`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final KeypadCapabilitiesEntity entity) {
        // Booleans are stored as integers, with true bound as 1 and false as 0.
        stmt.bindString(1, entity.getKeypadSerialNumber());
        final int _tmp;
        _tmp = entity.getSupportsPinCodes() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getSupportsKeyTags() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getSupportsFingerprintCredential() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // The pin lengths are primitive ints and are bound directly, with no null check.
        stmt.bindLong(5, entity.getPinLengthMin());
        stmt.bindLong(6, entity.getPinLengthMax());
        final int _tmp_3;
        _tmp_3 = entity.getUsesSlots() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isStandAlone() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        // Nullable columns bind SQL NULL when the getter returns null, and the value otherwise.
        if (entity.getAlexaModelName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getAlexaModelName());
        }
        // The doorbell flag is a nullable Boolean with three stored states: null becomes NULL,
        // true becomes 1 and false becomes 0.
        final Integer _tmp_5;
        if (entity.getSupportsDoorbellButtonPush() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getSupportsDoorbellButtonPush() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        // otaVersion is bound as an integer, while settingsVersion, despite its name, is bound as
        // text.
        if (entity.getOtaVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getOtaVersion());
        }
        if (entity.getSettingsVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getSettingsVersion());
        }
        if (entity.getXSlotMin() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getXSlotMin());
        }
        if (entity.getXSlotMax() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, entity.getXSlotMax());
        }
      }
    };
    this.__deletionAdapterOfKeypadCapabilitiesEntity = new EntityDeletionOrUpdateAdapter<KeypadCapabilitiesEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the serial number is bound, so the other fields of the entity passed in play no
        // part in which row is deleted.
        return "DELETE FROM `keypadCapabilities` WHERE `keypadSerialNumber` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final KeypadCapabilitiesEntity entity) {
        // The serial number is bound with bindString without a null check.
        stmt.bindString(1, entity.getKeypadSerialNumber());
      }
    };
    this.__updateAdapterOfKeypadCapabilitiesEntity = new EntityDeletionOrUpdateAdapter<KeypadCapabilitiesEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Fifteen placeholders: the fourteen SET values followed by the WHERE key. OR ABORT makes
        // a constraint violation fail this statement and undo its changes.
        return "UPDATE OR ABORT `keypadCapabilities` SET `keypadSerialNumber` = ?,`supportsPinCodes` = ?,`supportsKeyTags` = ?,`supportsFingerprintCredential` = ?,`pinLengthMin` = ?,`pinLengthMax` = ?,`usesSlots` = ?,`isStandAlone` = ?,`alexaModelName` = ?,`supportsDoorbellButtonPush` = ?,`otaVersion` = ?,`settingsVersion` = ?,`xSlotMin` = ?,`xSlotMax` = ? WHERE `keypadSerialNumber` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final KeypadCapabilitiesEntity entity) {
        // Indices 1 to 14 repeat the insertion adapter's binding exactly; only index 15 is new.
        stmt.bindString(1, entity.getKeypadSerialNumber());
        final int _tmp;
        _tmp = entity.getSupportsPinCodes() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getSupportsKeyTags() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getSupportsFingerprintCredential() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        stmt.bindLong(5, entity.getPinLengthMin());
        stmt.bindLong(6, entity.getPinLengthMax());
        final int _tmp_3;
        _tmp_3 = entity.getUsesSlots() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isStandAlone() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        if (entity.getAlexaModelName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getAlexaModelName());
        }
        final Integer _tmp_5;
        if (entity.getSupportsDoorbellButtonPush() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getSupportsDoorbellButtonPush() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        if (entity.getOtaVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getOtaVersion());
        }
        if (entity.getSettingsVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getSettingsVersion());
        }
        if (entity.getXSlotMin() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getXSlotMin());
        }
        if (entity.getXSlotMax() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, entity.getXSlotMax());
        }
        // Index 15 uses the same getter as index 1, so an update rewrites the row whose serial
        // number equals the entity's and writes that same serial number back.
        stmt.bindString(15, entity.getKeypadSerialNumber());
      }
    };
  }

  @Override
  public List<KeypadCapabilitiesEntity> getAllKeypadCapabilities() {
    // Every row is read, and with no ORDER BY the list follows whatever order SQLite returns.
    final String _sql = "SELECT * from keypadCapabilities";
    // The pooled query takes no arguments and goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room fails fast here if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor, and null means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop; a missing column throws
      // instead of silently reading the wrong column.
      final int _cursorIndexOfKeypadSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "keypadSerialNumber");
      final int _cursorIndexOfSupportsPinCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsPinCodes");
      final int _cursorIndexOfSupportsKeyTags = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsKeyTags");
      final int _cursorIndexOfSupportsFingerprintCredential = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsFingerprintCredential");
      final int _cursorIndexOfPinLengthMin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinLengthMin");
      final int _cursorIndexOfPinLengthMax = CursorUtil.getColumnIndexOrThrow(_cursor, "pinLengthMax");
      final int _cursorIndexOfUsesSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "usesSlots");
      final int _cursorIndexOfIsStandAlone = CursorUtil.getColumnIndexOrThrow(_cursor, "isStandAlone");
      final int _cursorIndexOfAlexaModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "alexaModelName");
      final int _cursorIndexOfSupportsDoorbellButtonPush = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsDoorbellButtonPush");
      final int _cursorIndexOfOtaVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "otaVersion");
      final int _cursorIndexOfSettingsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsVersion");
      final int _cursorIndexOfXSlotMin = CursorUtil.getColumnIndexOrThrow(_cursor, "xSlotMin");
      final int _cursorIndexOfXSlotMax = CursorUtil.getColumnIndexOrThrow(_cursor, "xSlotMax");
      // The list is pre-sized to the row count. An empty table gives an empty list, never null.
      final List<KeypadCapabilitiesEntity> _result = new ArrayList<KeypadCapabilitiesEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KeypadCapabilitiesEntity _item;
        final String _tmpKeypadSerialNumber;
        _tmpKeypadSerialNumber = _cursor.getString(_cursorIndexOfKeypadSerialNumber);
        final boolean _tmpSupportsPinCodes;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSupportsPinCodes);
        // Any nonzero integer reads back as true, so a stored 2 becomes true.
        _tmpSupportsPinCodes = _tmp != 0;
        final boolean _tmpSupportsKeyTags;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSupportsKeyTags);
        _tmpSupportsKeyTags = _tmp_1 != 0;
        final boolean _tmpSupportsFingerprintCredential;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSupportsFingerprintCredential);
        _tmpSupportsFingerprintCredential = _tmp_2 != 0;
        final int _tmpPinLengthMin;
        _tmpPinLengthMin = _cursor.getInt(_cursorIndexOfPinLengthMin);
        final int _tmpPinLengthMax;
        _tmpPinLengthMax = _cursor.getInt(_cursorIndexOfPinLengthMax);
        final boolean _tmpUsesSlots;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUsesSlots);
        _tmpUsesSlots = _tmp_3 != 0;
        final boolean _tmpIsStandAlone;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsStandAlone);
        _tmpIsStandAlone = _tmp_4 != 0;
        final String _tmpAlexaModelName;
        // Nullable columns are checked with isNull first, so a NULL stays null instead of being
        // read as a value.
        if (_cursor.isNull(_cursorIndexOfAlexaModelName)) {
          _tmpAlexaModelName = null;
        } else {
          _tmpAlexaModelName = _cursor.getString(_cursorIndexOfAlexaModelName);
        }
        final Boolean _tmpSupportsDoorbellButtonPush;
        final Integer _tmp_5;
        // The doorbell flag reads back in three states: NULL gives null, 0 gives false, and any
        // other integer gives true.
        if (_cursor.isNull(_cursorIndexOfSupportsDoorbellButtonPush)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsDoorbellButtonPush);
        }
        if (_tmp_5 == null) {
          _tmpSupportsDoorbellButtonPush = null;
        } else {
          _tmpSupportsDoorbellButtonPush = _tmp_5 != 0;
        }
        final Integer _tmpOtaVersion;
        if (_cursor.isNull(_cursorIndexOfOtaVersion)) {
          _tmpOtaVersion = null;
        } else {
          _tmpOtaVersion = _cursor.getInt(_cursorIndexOfOtaVersion);
        }
        final String _tmpSettingsVersion;
        if (_cursor.isNull(_cursorIndexOfSettingsVersion)) {
          _tmpSettingsVersion = null;
        } else {
          _tmpSettingsVersion = _cursor.getString(_cursorIndexOfSettingsVersion);
        }
        final Integer _tmpXSlotMin;
        if (_cursor.isNull(_cursorIndexOfXSlotMin)) {
          _tmpXSlotMin = null;
        } else {
          _tmpXSlotMin = _cursor.getInt(_cursorIndexOfXSlotMin);
        }
        final Integer _tmpXSlotMax;
        if (_cursor.isNull(_cursorIndexOfXSlotMax)) {
          _tmpXSlotMax = null;
        } else {
          _tmpXSlotMax = _cursor.getInt(_cursorIndexOfXSlotMax);
        }
        // The arguments follow the constructor's parameter order, which matches the column list in
        // the INSERT.
        _item = new KeypadCapabilitiesEntity(_tmpKeypadSerialNumber,_tmpSupportsPinCodes,_tmpSupportsKeyTags,_tmpSupportsFingerprintCredential,_tmpPinLengthMin,_tmpPinLengthMax,_tmpUsesSlots,_tmpIsStandAlone,_tmpAlexaModelName,_tmpSupportsDoorbellButtonPush,_tmpOtaVersion,_tmpSettingsVersion,_tmpXSlotMin,_tmpXSlotMax);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even when a column lookup or a read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KeypadCapabilitiesEntity findKeypadCapabilities(final String keypadSerialNumber) {
    // LIKE treats the argument as a pattern, so % and _ act as wildcards; "ab%" matches every
    // serial that starts with "ab". SQLite's LIKE also ignores ASCII case by default.
    final String _sql = "SELECT * from keypadCapabilities where keypadSerialNumber like ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, keypadSerialNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeypadSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "keypadSerialNumber");
      final int _cursorIndexOfSupportsPinCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsPinCodes");
      final int _cursorIndexOfSupportsKeyTags = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsKeyTags");
      final int _cursorIndexOfSupportsFingerprintCredential = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsFingerprintCredential");
      final int _cursorIndexOfPinLengthMin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinLengthMin");
      final int _cursorIndexOfPinLengthMax = CursorUtil.getColumnIndexOrThrow(_cursor, "pinLengthMax");
      final int _cursorIndexOfUsesSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "usesSlots");
      final int _cursorIndexOfIsStandAlone = CursorUtil.getColumnIndexOrThrow(_cursor, "isStandAlone");
      final int _cursorIndexOfAlexaModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "alexaModelName");
      final int _cursorIndexOfSupportsDoorbellButtonPush = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsDoorbellButtonPush");
      final int _cursorIndexOfOtaVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "otaVersion");
      final int _cursorIndexOfSettingsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsVersion");
      final int _cursorIndexOfXSlotMin = CursorUtil.getColumnIndexOrThrow(_cursor, "xSlotMin");
      final int _cursorIndexOfXSlotMax = CursorUtil.getColumnIndexOrThrow(_cursor, "xSlotMax");
      final KeypadCapabilitiesEntity _result;
      // Only the first matching row is mapped, and with no ORDER BY the query does not fix which
      // match comes first.
      if (_cursor.moveToFirst()) {
        final String _tmpKeypadSerialNumber;
        _tmpKeypadSerialNumber = _cursor.getString(_cursorIndexOfKeypadSerialNumber);
        final boolean _tmpSupportsPinCodes;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSupportsPinCodes);
        _tmpSupportsPinCodes = _tmp != 0;
        final boolean _tmpSupportsKeyTags;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSupportsKeyTags);
        _tmpSupportsKeyTags = _tmp_1 != 0;
        final boolean _tmpSupportsFingerprintCredential;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSupportsFingerprintCredential);
        _tmpSupportsFingerprintCredential = _tmp_2 != 0;
        final int _tmpPinLengthMin;
        _tmpPinLengthMin = _cursor.getInt(_cursorIndexOfPinLengthMin);
        final int _tmpPinLengthMax;
        _tmpPinLengthMax = _cursor.getInt(_cursorIndexOfPinLengthMax);
        final boolean _tmpUsesSlots;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUsesSlots);
        _tmpUsesSlots = _tmp_3 != 0;
        final boolean _tmpIsStandAlone;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsStandAlone);
        _tmpIsStandAlone = _tmp_4 != 0;
        final String _tmpAlexaModelName;
        if (_cursor.isNull(_cursorIndexOfAlexaModelName)) {
          _tmpAlexaModelName = null;
        } else {
          _tmpAlexaModelName = _cursor.getString(_cursorIndexOfAlexaModelName);
        }
        final Boolean _tmpSupportsDoorbellButtonPush;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSupportsDoorbellButtonPush)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsDoorbellButtonPush);
        }
        if (_tmp_5 == null) {
          _tmpSupportsDoorbellButtonPush = null;
        } else {
          _tmpSupportsDoorbellButtonPush = _tmp_5 != 0;
        }
        final Integer _tmpOtaVersion;
        if (_cursor.isNull(_cursorIndexOfOtaVersion)) {
          _tmpOtaVersion = null;
        } else {
          _tmpOtaVersion = _cursor.getInt(_cursorIndexOfOtaVersion);
        }
        final String _tmpSettingsVersion;
        if (_cursor.isNull(_cursorIndexOfSettingsVersion)) {
          _tmpSettingsVersion = null;
        } else {
          _tmpSettingsVersion = _cursor.getString(_cursorIndexOfSettingsVersion);
        }
        final Integer _tmpXSlotMin;
        if (_cursor.isNull(_cursorIndexOfXSlotMin)) {
          _tmpXSlotMin = null;
        } else {
          _tmpXSlotMin = _cursor.getInt(_cursorIndexOfXSlotMin);
        }
        final Integer _tmpXSlotMax;
        if (_cursor.isNull(_cursorIndexOfXSlotMax)) {
          _tmpXSlotMax = null;
        } else {
          _tmpXSlotMax = _cursor.getInt(_cursorIndexOfXSlotMax);
        }
        _result = new KeypadCapabilitiesEntity(_tmpKeypadSerialNumber,_tmpSupportsPinCodes,_tmpSupportsKeyTags,_tmpSupportsFingerprintCredential,_tmpPinLengthMin,_tmpPinLengthMax,_tmpUsesSlots,_tmpIsStandAlone,_tmpAlexaModelName,_tmpSupportsDoorbellButtonPush,_tmpOtaVersion,_tmpSettingsVersion,_tmpXSlotMin,_tmpXSlotMax);
      } else {
        // When no row matches, the result is null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object insert2(final KeypadCapabilitiesEntity entity,
      final Continuation<? super Unit> p1) {
    // CoroutinesRoom.execute runs the callable as a suspending call on the continuation p1, with
    // true marking it as a transactional operation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // transaction back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfKeypadCapabilitiesEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object delete(final KeypadCapabilitiesEntity entity, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes the row whose serial number matches; if no row matches, nothing changes
          // and no error is raised.
          __deletionAdapterOfKeypadCapabilitiesEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
