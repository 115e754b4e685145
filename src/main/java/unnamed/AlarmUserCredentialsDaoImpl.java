/*
 * Stores per-user alarm credentials in a Room table and reads them back. On write, the three
 * string lists are flattened to single text columns by the shared converter, and on read they are
 * split back. Each public method runs its SQL through CoroutinesRoom.execute, so the caller's
 * continuation receives the result once the database work finishes. Writes pass true so that Room
 * runs them in a transaction. Lookups and deletes both match on the pair of user id and alarm id.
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

public final class AlarmUserCredentialsDaoImpl implements UserCredentialsDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AlarmUserCredentialsEntity> __insertionAdapterOfAlarmUserCredentialsEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteCredentials;

  public final Converters __converter = new Converters();

  public AlarmUserCredentialsDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmUserCredentialsEntity = new EntityInsertionAdapter<AlarmUserCredentialsEntity>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AlarmUserCredentialsEntity entity) {
        // Bind indexes 1 to 6 follow the column list in createQuery, so reordering either side
        // writes values into the wrong columns.
        statement.bindString(1, entity.getCredentialsId());
        statement.bindString(2, entity.getAlarmId());
        statement.bindString(3, entity.getUserId());
        // Each list is stored as one string through joinStrings, and getCredentials reverses this
        // with splitStrings, so the two conversions must stay paired.
        statement.bindString(4, __converter.joinStrings(entity.getRoles()));
        statement.bindString(5, __converter.joinStrings(entity.getAreaArm()));
        statement.bindString(6, __converter.joinStrings(entity.getAreaDisarm()));
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes an insert that hits a uniqueness constraint overwrite the conflicting
        // row instead of failing.
        return "INSERT OR REPLACE INTO `AlarmUserCredentialsEntity` (`credentialsId`,`alarmId`,`userId`,`roles`,`areaArm`,`areaDisarm`) VALUES (?,?,?,?,?,?)";
      }
    };
    // Created once per DAO and reused by deleteCredentials through acquire and release, so the
    // delete SQL is not rebuilt on every call.
    this.__preparedStmtOfDeleteCredentials = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AlarmUserCredentialsEntity WHERE userId = ? AND alarmId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertCredentials(final AlarmUserCredentialsEntity credentials,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The insert runs inside an explicit transaction; if insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAlarmUserCredentialsEntity.insert(credentials);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCredentials(final String alarmId, final String userId,
      final Continuation<? super AlarmUserCredentialsEntity> $completion) {
    final String _sql = "SELECT * FROM AlarmUserCredentialsEntity WHERE userId = ? AND alarmId = ?";
    // Takes a pooled query sized for two bind arguments, which is released in the finally below
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // userId binds to the first placeholder and alarmId to the second, following the WHERE clause
    // rather than the parameter order of this method.
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, alarmId);
    // The signal lets cancelling the calling coroutine abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AlarmUserCredentialsEntity>() {
      @Override
      @Nullable
      public AlarmUserCredentialsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order of SELECT * does not matter, but a missing
          // column throws.
          final int _cursorIndexOfCredentialsId = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialsId");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
          final int _cursorIndexOfAreaArm = CursorUtil.getColumnIndexOrThrow(_cursor, "areaArm");
          final int _cursorIndexOfAreaDisarm = CursorUtil.getColumnIndexOrThrow(_cursor, "areaDisarm");
          final AlarmUserCredentialsEntity _result;
          // Only the first matching row is read; when nothing matches, the continuation receives
          // null.
          if (_cursor.moveToFirst()) {
            final String _tmpCredentialsId;
            _tmpCredentialsId = _cursor.getString(_cursorIndexOfCredentialsId);
            final String _tmpAlarmId;
            _tmpAlarmId = _cursor.getString(_cursorIndexOfAlarmId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final List<String> _tmpRoles;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRoles);
            _tmpRoles = __converter.splitStrings(_tmp);
            final List<String> _tmpAreaArm;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAreaArm);
            _tmpAreaArm = __converter.splitStrings(_tmp_1);
            final List<String> _tmpAreaDisarm;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAreaDisarm);
            _tmpAreaDisarm = __converter.splitStrings(_tmp_2);
            _result = new AlarmUserCredentialsEntity(_tmpCredentialsId,_tmpAlarmId,_tmpUserId,_tmpRoles,_tmpAreaArm,_tmpAreaDisarm);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteCredentials(final String alarmId, final String userId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired for each call and released in the outer finally, even
        // when the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCredentials.acquire();
        int _argIndex = 1;
        // The bind order matches the DELETE text, user id first and alarm id second, which is the
        // same order getCredentials uses.
        _stmt.bindString(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, alarmId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteCredentials.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list; the Converters instance is instead created directly in the field above.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
