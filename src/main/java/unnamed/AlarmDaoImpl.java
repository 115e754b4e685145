/*
 * Stores and reads alarm settings rows in the AlarmEntity SQLite table through Room, exposing an
 * insert, a lookup by id and deletes by alarm id or house id. Each operation hands a Callable to
 * CoroutinesRoom.execute together with the caller's Continuation. The writers are one insertion
 * adapter and two shared delete statements, built once in the constructor over the same
 * RoomDatabase and reused on every call, while the lookup acquires a fresh pooled query per call.
 * Values cross the table in one fixed 23-column order: strings as TEXT or NULL, Booleans as 1, 0
 * or NULL, and the area list as a single string through the shared Converters instance.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDaoImpl implements AlarmDao {
  // Shared by every statement and Callable below; it also runs the transactions that each write
  // opens.
  public final RoomDatabase database;

  // Binds one AlarmEntity into the 23-placeholder insert statement and executes it; insertAlarm is
  // its only caller here.
  public final EntityInsertionAdapter<AlarmEntity> insertionAdapter;

  // One instance serves both directions: joinStrings when writing areas and splitStrings when
  // reading them, so the stored format of the areas column depends on this pair.
  public final Converters converters = new Converters();

  // Compiled once and reused; each use must pair acquire with release so the next caller can take
  // the statement.
  public final SharedSQLiteStatement deleteByAlarmIdStatement;

  public final SharedSQLiteStatement deleteByHouseIdStatement;

  // Builds the three reusable write objects over the given database; they hold no per-call state,
  // and arguments are bound on each use.
  public AlarmDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AlarmEntity>(database) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AlarmEntity entity) {
        // The alarm id has no null branch, unlike every other column, so callers must supply a
        // non-null id.
        statement.bindString(1, entity.getAlarmId());
        if (entity.getSerial() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSerial());
        }
        if (entity.getLocation() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLocation());
        }
        // The area collection is flattened to one string before binding; if the converter yields
        // null, column 4 gets NULL instead of text.
        final String _tmp = converters.joinStrings(entity.getAreas());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getChimeVolume() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getChimeVolume());
        }
        if (entity.getHouseId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getHouseId());
        }
        if (entity.getKeyFobDisarmMode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getKeyFobDisarmMode());
        }
        if (entity.getKeypadDisarmMode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getKeypadDisarmMode());
        }
        if (entity.getPubsubChannel() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPubsubChannel());
        }
        // Each nullable Boolean is stored as an integer: true binds 1, false binds 0, and null
        // binds SQL NULL, so three states survive the round trip. The same pattern repeats for
        // columns 11 to 15, 22 and 23.
        final Integer _tmp_1;
        if (entity.getRfJamDetection() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getRfJamDetection() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getTamperEnabled() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getTamperEnabled() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_2);
        }
        final Integer _tmp_3;
        if (entity.getRfKeypadQuickset() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getRfKeypadQuickset() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_3);
        }
        final Integer _tmp_4;
        if (entity.getCellEnabled() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getCellEnabled() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_4);
        }
        final Integer _tmp_5;
        if (entity.getDaylightSavings() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getDaylightSavings() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_5);
        }
        final Integer _tmp_6;
        if (entity.getRfSupervisoryEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = entity.getRfSupervisoryEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_6);
        }
        // The supervisory time is the only numeric field that is not a Boolean; a non-null value
        // is bound directly as a long.
        if (entity.getRfSupervisoryTime() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getRfSupervisoryTime());
        }
        if (entity.getSirenVolume() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSirenVolume());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getTimeZone());
        }
        if (entity.getTroubleVolume() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getTroubleVolume());
        }
        if (entity.getWifiSecurityProtocol() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWifiSecurityProtocol());
        }
        if (entity.getWifiSsid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWifiSsid());
        }
        final Integer _tmp_7;
        if (entity.getWhiteLedEnabled() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = entity.getWhiteLedEnabled() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp_7);
        }
        final Integer _tmp_8;
        if (entity.getWifiEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = entity.getWifiEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_8);
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // Placeholder order must match the bind indices above one for one: alarmId is 1 and
        // wifiEnabled is 23. OR REPLACE means an insert whose key matches an existing row
        // overwrites that row instead of failing, so insertAlarm also serves as an update.
        return "INSERT OR REPLACE INTO `AlarmEntity` (`alarmId`,`serial`,`location`,`areas`,`chimeVolume`,`houseId`,`keyFobDisarmMode`,`keypadDisarmMode`,`pubsubChannel`,`rfJamDetection`,`tamperEnabled`,`rfKeypadQuickset`,`cellEnabled`,`daylightSavings`,`rfSupervisoryEnabled`,`rfSupervisoryTime`,`sirenVolume`,`timeZone`,`troubleVolume`,`wifiSecurityProtocol`,`wifiSsid`,`whiteLedEnabled`,`wifiEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // A single positional argument, bound to the alarm id in deleteByAlarmId.
    this.deleteByAlarmIdStatement = new SharedSQLiteStatement(database) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AlarmEntity WHERE alarmId = ?";
        return _query;
      }
    };
    // Deletes every row sharing the bound house id, so one call can remove several alarms at once.
    this.deleteByHouseIdStatement = new SharedSQLiteStatement(database) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AlarmEntity WHERE houseId = ?";
        return _query;
      }
    };
  }

  // Suspends until the row is written; the Unit result carries no data, and failures surface as
  // exceptions through the continuation.
  @Override
  public Object insertAlarm(final AlarmEntity alarm, final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the Callable in its transaction context, while the Callable
    // itself opens the explicit transaction below.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // begin, mark successful, end: if insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the insert back.
        database.beginTransaction();
        try {
          // Binds all 23 columns of the given entity and executes the INSERT OR REPLACE.
          insertionAdapter.insert(alarm);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on every path so the transaction is never left open; it commits only when marked
          // successful.
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Resolves to the matching entity, or to null when no row has that id.
  @Override
  public Object findAlarm(final String alarmId,
      final Continuation<? super AlarmEntity> $completion) {
    final String _sql = "SELECT * FROM AlarmEntity WHERE alarmId = ?";
    // The second argument declares one bind slot, matching the single placeholder; the acquired
    // query comes from a pool and must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, alarmId);
    // Gives Room a handle it can use to cancel the database work when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs without a transaction wrapper, unlike the three writes.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<AlarmEntity>() {
      @Override
      @Nullable
      public AlarmEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name rather than position, so a missing column throws here
          // instead of reading the wrong data.
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfAreas = CursorUtil.getColumnIndexOrThrow(_cursor, "areas");
          final int _cursorIndexOfChimeVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "chimeVolume");
          final int _cursorIndexOfHouseId = CursorUtil.getColumnIndexOrThrow(_cursor, "houseId");
          final int _cursorIndexOfKeyFobDisarmMode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyFobDisarmMode");
          final int _cursorIndexOfKeypadDisarmMode = CursorUtil.getColumnIndexOrThrow(_cursor, "keypadDisarmMode");
          final int _cursorIndexOfPubsubChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "pubsubChannel");
          final int _cursorIndexOfRfJamDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "rfJamDetection");
          final int _cursorIndexOfTamperEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "tamperEnabled");
          final int _cursorIndexOfRfKeypadQuickset = CursorUtil.getColumnIndexOrThrow(_cursor, "rfKeypadQuickset");
          final int _cursorIndexOfCellEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cellEnabled");
          final int _cursorIndexOfDaylightSavings = CursorUtil.getColumnIndexOrThrow(_cursor, "daylightSavings");
          final int _cursorIndexOfRfSupervisoryEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "rfSupervisoryEnabled");
          final int _cursorIndexOfRfSupervisoryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "rfSupervisoryTime");
          final int _cursorIndexOfSirenVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "sirenVolume");
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final int _cursorIndexOfTroubleVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "troubleVolume");
          final int _cursorIndexOfWifiSecurityProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSecurityProtocol");
          final int _cursorIndexOfWifiSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSsid");
          final int _cursorIndexOfWhiteLedEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "whiteLedEnabled");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final AlarmEntity _result;
          // Only the first row is read; an empty cursor leads to the null result below.
          if (_cursor.moveToFirst()) {
            final String _tmpAlarmId;
            // No null check here, matching the non-null bind on insert.
            _tmpAlarmId = _cursor.getString(_cursorIndexOfAlarmId);
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            // The raw areas text, or null, is passed to splitStrings, so whatever joinStrings
            // wrote on insert is turned back into a list.
            final List<String> _tmpAreas;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAreas)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAreas);
            }
            _tmpAreas = converters.splitStrings(_tmp);
            final String _tmpChimeVolume;
            if (_cursor.isNull(_cursorIndexOfChimeVolume)) {
              _tmpChimeVolume = null;
            } else {
              _tmpChimeVolume = _cursor.getString(_cursorIndexOfChimeVolume);
            }
            final String _tmpHouseId;
            if (_cursor.isNull(_cursorIndexOfHouseId)) {
              _tmpHouseId = null;
            } else {
              _tmpHouseId = _cursor.getString(_cursorIndexOfHouseId);
            }
            final String _tmpKeyFobDisarmMode;
            if (_cursor.isNull(_cursorIndexOfKeyFobDisarmMode)) {
              _tmpKeyFobDisarmMode = null;
            } else {
              _tmpKeyFobDisarmMode = _cursor.getString(_cursorIndexOfKeyFobDisarmMode);
            }
            final String _tmpKeypadDisarmMode;
            if (_cursor.isNull(_cursorIndexOfKeypadDisarmMode)) {
              _tmpKeypadDisarmMode = null;
            } else {
              _tmpKeypadDisarmMode = _cursor.getString(_cursorIndexOfKeypadDisarmMode);
            }
            final String _tmpPubsubChannel;
            if (_cursor.isNull(_cursorIndexOfPubsubChannel)) {
              _tmpPubsubChannel = null;
            } else {
              _tmpPubsubChannel = _cursor.getString(_cursorIndexOfPubsubChannel);
            }
            // Any non-zero integer reads as true and zero as false; for example a stored 1 gives
            // true and a stored 0 gives false, while NULL stays null instead of defaulting to
            // false.
            final Boolean _tmpRfJamDetection;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRfJamDetection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfRfJamDetection);
            }
            if (_tmp_1 == null) {
              _tmpRfJamDetection = null;
            } else {
              _tmpRfJamDetection = _tmp_1 != 0;
            }
            final Boolean _tmpTamperEnabled;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTamperEnabled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTamperEnabled);
            }
            if (_tmp_2 == null) {
              _tmpTamperEnabled = null;
            } else {
              _tmpTamperEnabled = _tmp_2 != 0;
            }
            final Boolean _tmpRfKeypadQuickset;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRfKeypadQuickset)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfRfKeypadQuickset);
            }
            if (_tmp_3 == null) {
              _tmpRfKeypadQuickset = null;
            } else {
              _tmpRfKeypadQuickset = _tmp_3 != 0;
            }
            final Boolean _tmpCellEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCellEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfCellEnabled);
            }
            if (_tmp_4 == null) {
              _tmpCellEnabled = null;
            } else {
              _tmpCellEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDaylightSavings;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDaylightSavings)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDaylightSavings);
            }
            if (_tmp_5 == null) {
              _tmpDaylightSavings = null;
            } else {
              _tmpDaylightSavings = _tmp_5 != 0;
            }
            final Boolean _tmpRfSupervisoryEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfRfSupervisoryEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfRfSupervisoryEnabled);
            }
            if (_tmp_6 == null) {
              _tmpRfSupervisoryEnabled = null;
            } else {
              _tmpRfSupervisoryEnabled = _tmp_6 != 0;
            }
            // Read as an int, although the insert binds it as a long.
            final Integer _tmpRfSupervisoryTime;
            if (_cursor.isNull(_cursorIndexOfRfSupervisoryTime)) {
              _tmpRfSupervisoryTime = null;
            } else {
              _tmpRfSupervisoryTime = _cursor.getInt(_cursorIndexOfRfSupervisoryTime);
            }
            final String _tmpSirenVolume;
            if (_cursor.isNull(_cursorIndexOfSirenVolume)) {
              _tmpSirenVolume = null;
            } else {
              _tmpSirenVolume = _cursor.getString(_cursorIndexOfSirenVolume);
            }
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final String _tmpTroubleVolume;
            if (_cursor.isNull(_cursorIndexOfTroubleVolume)) {
              _tmpTroubleVolume = null;
            } else {
              _tmpTroubleVolume = _cursor.getString(_cursorIndexOfTroubleVolume);
            }
            final String _tmpWifiSecurityProtocol;
            if (_cursor.isNull(_cursorIndexOfWifiSecurityProtocol)) {
              _tmpWifiSecurityProtocol = null;
            } else {
              _tmpWifiSecurityProtocol = _cursor.getString(_cursorIndexOfWifiSecurityProtocol);
            }
            final String _tmpWifiSsid;
            if (_cursor.isNull(_cursorIndexOfWifiSsid)) {
              _tmpWifiSsid = null;
            } else {
              _tmpWifiSsid = _cursor.getString(_cursorIndexOfWifiSsid);
            }
            final Boolean _tmpWhiteLedEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfWhiteLedEnabled)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfWhiteLedEnabled);
            }
            if (_tmp_7 == null) {
              _tmpWhiteLedEnabled = null;
            } else {
              _tmpWhiteLedEnabled = _tmp_7 != 0;
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            // Constructor arguments follow the same column order as the insert statement;
            // reordering either side would swap fields silently.
            _result = new AlarmEntity(_tmpAlarmId,_tmpSerial,_tmpLocation,_tmpAreas,_tmpChimeVolume,_tmpHouseId,_tmpKeyFobDisarmMode,_tmpKeypadDisarmMode,_tmpPubsubChannel,_tmpRfJamDetection,_tmpTamperEnabled,_tmpRfKeypadQuickset,_tmpCellEnabled,_tmpDaylightSavings,_tmpRfSupervisoryEnabled,_tmpRfSupervisoryTime,_tmpSirenVolume,_tmpTimeZone,_tmpTroubleVolume,_tmpWifiSecurityProtocol,_tmpWifiSsid,_tmpWhiteLedEnabled,_tmpWifiEnabled);
          } else {
            // No matching row yields null instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the pooled query are both released even when reading a column throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resolves once the delete has committed; an id that matches no row deletes nothing and raises
  // no error.
  @Override
  public Object deleteByAlarmId(final String alarmId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement; the argument from any earlier use is replaced by
        // the bind that follows.
        final SupportSQLiteStatement _stmt = deleteByAlarmIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, alarmId);
        try {
          // The delete runs inside its own transaction, so a failure rolls back and nothing is
          // partly removed.
          database.beginTransaction();
          try {
            // The affected-row count is discarded, so callers cannot tell whether a row existed.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Hands the statement back whether the transaction committed or threw, so later deletes
          // can reuse it.
          deleteByAlarmIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every alarm row with this house id in one transaction; a house with no alarms leaves
  // the table unchanged.
  @Override
  public Object deleteByHouseId(final String houseId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same acquire, bind and release pairing as deleteByAlarmId, but on the house-id
        // statement.
        final SupportSQLiteStatement _stmt = deleteByHouseIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, houseId);
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByHouseIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Lists type converters this data-access class requires by class; an empty list means none are
  // declared through this method.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
