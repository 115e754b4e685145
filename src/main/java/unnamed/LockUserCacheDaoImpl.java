/*
 * Implements the LockUserCacheDao persistence layer on Room for three SQLite tables: per-device
 * cache metadata (LockUserCacheInfo), cached users (LockUserCache) and cached credentials
 * (LockUserCredentialCache). The constructor builds an insert or update adapter for each entity
 * shape and a shared prepared statement for each fixed UPDATE or DELETE. All of them bind values
 * through the two converter fields, which turn DeviceId, Instant and LockUser into strings and
 * longs. Every write runs through CoroutinesRoom.execute inside its own explicit transaction.
 * Every read binds its arguments up front, maps cursor rows back to entities and then releases its
 * pooled query. Compound operations that are interface default methods run inside
 * RoomDatabaseKt.withTransaction, so the DAO calls they make share one transaction.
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
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradalia.luna.model.LockUser;
import com.tallevo.device.communication.model.CredentialType;
import com.tallevo.device.core.model.DeviceId;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one database handle, two converter instances and fourteen pre-built statements: three
 * insert adapters, three update adapters and eight shared statements. All are created once in the
 * constructor and reused by every call, so repeated operations do not rebuild their SQL text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LockUserCacheDaoImpl implements LockUserCacheDao {
  // Database that every adapter and shared statement is tied to, and on which every transaction is
  // begun and ended; reads and writes both run their callables against it.
  @NonNull
  public final RoomDatabase __db;

  // Converts DeviceId to and from its stored string, and Instant to and from a long. This one
  // instance serves every deviceId column and the updatedAt and serverSyncAt columns, in both the
  // bind and the read paths.
  @NonNull
  public final Converters deviceIdConverter;

  // Converts a LockUser to and from the string kept in LockUserCache.userInfo. A null string from
  // it is stored as SQL NULL, and a NULL column is handed back to it as null.
  @NonNull
  public final LockUserConverters lockUserConverter;

  // Writes a complete metadata row with ABORT on conflict; used only by insertCacheInfo.
  @NonNull
  public final EntityInsertionAdapter<LockUserCacheInfo> __insertionAdapterOfLockUserCacheInfo;

  // Writes user rows with REPLACE on conflict; shared by insertUser for one row and insertUsers
  // for a list.
  @NonNull
  public final EntityInsertionAdapter<LockUserCacheEntity> __insertionAdapterOfLockUserCacheEntity;

  // Writes credential rows with REPLACE on conflict; used by insertCredentials.
  @NonNull
  public final EntityInsertionAdapter<LockUserCredentialCache> __insertionAdapterOfLockUserCredentialCache;

  // Rewrites all seven columns of the metadata row matched by deviceId; backs replaceCacheInfo.
  @NonNull
  public final EntityDeletionOrUpdateAdapter<LockUserCacheInfo> __updateAdapterOfLockUserCacheInfo;

  // Updates only the local version, timestamp and counts of a metadata row, leaving
  // serverTableVersion and serverSyncAt as stored; backs applyCacheInfoCounts.
  @NonNull
  public final EntityDeletionOrUpdateAdapter<LockUserCacheInfo.LocalInfo> __updateAdapterOfLockUserCacheInfoLocalInfo;

  // Updates only serverTableVersion and serverSyncAt of a metadata row, leaving the local columns
  // as stored; backs applyCacheInfoSync.
  @NonNull
  public final EntityDeletionOrUpdateAdapter<LockUserCacheInfo.ServerInfo> __updateAdapterOfLockUserCacheInfoServerInfo;

  // Conditional timestamp update used by updatedAtMs; it matches on both deviceId and
  // tableVersion.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfUpdatedAtMs;

  // Deletes the metadata row of one device; used by deleteInfo.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteInfo;

  // Deletes every user row of one device; used by deleteUsers.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteUsers;

  // Deletes every metadata row of every device; used by deleteAllInfo.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllInfo;

  // Deletes every user row of every device; used by deleteAllUsers.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  // Deletes every credential row of every device; used by deleteAllCredentials.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllCredentials;

  // Deletes every credential row of one device; used by the one-argument deleteCredentials.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteCredentials;

  // Deletes the credential rows of one device and user slot; used by the deleteCredentials
  // overload that takes a slot.
  @NonNull
  public final SharedSQLiteStatement __preparedStmtOfDeleteCredentialsBySlot;

  // Builds every adapter and shared statement once. Their bind methods read deviceIdConverter and
  // lockUserConverter at the time a statement runs, not during construction.
  public LockUserCacheDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.deviceIdConverter = new Converters();
    this.lockUserConverter = new LockUserConverters();
    this.__insertionAdapterOfLockUserCacheInfo = new EntityInsertionAdapter<LockUserCacheInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // ABORT makes a constraint conflict, such as a duplicate key, throw and undo this
        // statement instead of overwriting the existing row. Rewriting an existing row therefore
        // has to go through replaceCacheInfo.
        return "INSERT OR ABORT INTO `LockUserCacheInfo` (`deviceId`,`tableVersion`,`updatedAt`,`userCount`,`credentialCount`,`serverTableVersion`,`serverSyncAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LockUserCacheInfo entity) {
        // Bind positions 1 to 7 follow the column list in createQuery. Reordering one without the
        // other writes values into the wrong columns without any error.
        statement.bindString(1, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
        statement.bindLong(2, entity.getTableVersion());
        statement.bindLong(3, deviceIdConverter.instantToMillis(entity.getUpdatedAt()));
        statement.bindLong(4, entity.getUserCount());
        statement.bindLong(5, entity.getCredentialCount());
        // serverTableVersion is optional. Null is stored as SQL NULL, not 0, so getCacheInfo reads
        // it back as null rather than as a zero version.
        if (entity.getServerTableVersion() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getServerTableVersion());
        }
        // The Instant is converted only when present, so instantToMillis never receives null; an
        // absent serverSyncAt becomes SQL NULL in position 7.
        final Long _tmp = entity.getServerSyncAt() == null ? null : deviceIdConverter.instantToMillis(entity.getServerSyncAt());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
      }
    };
    this.__insertionAdapterOfLockUserCacheEntity = new EntityInsertionAdapter<LockUserCacheEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // REPLACE deletes any existing row that clashes on a unique key and then inserts this one.
        // Writing a clashing row again keeps only the latest values instead of failing.
        return "INSERT OR REPLACE INTO `LockUserCache` (`deviceId`,`userSlot`,`userInfo`,`tableVersion`,`credentialCount`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LockUserCacheEntity entity) {
        statement.bindString(1, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
        statement.bindLong(2, entity.getUserSlot());
        // userInfo may be null. A null result from the converter is stored as NULL, which the
        // WithInfo queries and countUsers then filter out.
        final String _tmp_1 = lockUserConverter.lockUserToString(entity.getUserInfo());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        statement.bindLong(4, entity.getTableVersion());
        statement.bindLong(5, entity.getCredentialCount());
      }
    };
    this.__insertionAdapterOfLockUserCredentialCache = new EntityInsertionAdapter<LockUserCredentialCache>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // REPLACE here too, so sending a credential again when it clashes on a unique key
        // overwrites the stored one.
        return "INSERT OR REPLACE INTO `LockUserCredentialCache` (`deviceId`,`credentialType`,`credentialSlot`,`userSlot`,`userUniqueId`,`userTableVersion`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LockUserCredentialCache entity) {
        statement.bindString(1, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
        // The enum is stored by its constant name through __CredentialType_enumToString, not by
        // ordinal. Reordering the CredentialType constants does not change what stored rows mean.
        statement.bindString(2, __CredentialType_enumToString(entity.getCredentialType()));
        statement.bindLong(3, entity.getCredentialSlot());
        statement.bindLong(4, entity.getUserSlot());
        statement.bindLong(5, entity.getUserUniqueId());
        statement.bindLong(6, entity.getUserTableVersion());
      }
    };
    this.__updateAdapterOfLockUserCacheInfo = new EntityDeletionOrUpdateAdapter<LockUserCacheInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Position 8 repeats deviceId for the WHERE clause. If no row has that deviceId, nothing
        // changes and handle returns 0.
        return "UPDATE OR ABORT `LockUserCacheInfo` SET `deviceId` = ?,`tableVersion` = ?,`updatedAt` = ?,`userCount` = ?,`credentialCount` = ?,`serverTableVersion` = ?,`serverSyncAt` = ? WHERE `deviceId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LockUserCacheInfo entity) {
        statement.bindString(1, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
        statement.bindLong(2, entity.getTableVersion());
        statement.bindLong(3, deviceIdConverter.instantToMillis(entity.getUpdatedAt()));
        statement.bindLong(4, entity.getUserCount());
        statement.bindLong(5, entity.getCredentialCount());
        if (entity.getServerTableVersion() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getServerTableVersion());
        }
        final Long _tmp = entity.getServerSyncAt() == null ? null : deviceIdConverter.instantToMillis(entity.getServerSyncAt());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        statement.bindString(8, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
      }
    };
    this.__updateAdapterOfLockUserCacheInfoLocalInfo = new EntityDeletionOrUpdateAdapter<LockUserCacheInfo.LocalInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Leaves out serverTableVersion and serverSyncAt, so a local count update cannot overwrite
        // the last recorded server values.
        return "UPDATE OR ABORT `LockUserCacheInfo` SET `deviceId` = ?,`tableVersion` = ?,`updatedAt` = ?,`userCount` = ?,`credentialCount` = ? WHERE `deviceId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LockUserCacheInfo.LocalInfo entity) {
        statement.bindString(1, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
        statement.bindLong(2, entity.getTableVersion());
        statement.bindLong(3, deviceIdConverter.instantToMillis(entity.getUpdatedAt()));
        statement.bindLong(4, entity.getUserCount());
        statement.bindLong(5, entity.getCredentialCount());
        statement.bindString(6, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
      }
    };
    this.__updateAdapterOfLockUserCacheInfoServerInfo = new EntityDeletionOrUpdateAdapter<LockUserCacheInfo.ServerInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Leaves out tableVersion, updatedAt and both counts, so recording server state keeps the
        // local columns as they were.
        return "UPDATE OR ABORT `LockUserCacheInfo` SET `deviceId` = ?,`serverTableVersion` = ?,`serverSyncAt` = ? WHERE `deviceId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LockUserCacheInfo.ServerInfo entity) {
        statement.bindString(1, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
        statement.bindLong(2, entity.getServerTableVersion());
        statement.bindLong(3, deviceIdConverter.instantToMillis(entity.getServerSyncAt()));
        statement.bindString(4, deviceIdConverter.deviceIdToString(entity.getDeviceId()));
      }
    };
    this.__preparedStmtOfUpdatedAtMs = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matching on tableVersion as well as deviceId makes this a compare-and-set. Example: the
        // stored version is 7 and the call passes 6, so no row matches and updatedAt stays
        // unchanged.
        final String _query = "UPDATE LockUserCacheInfo SET updatedAt = ? WHERE deviceId = ? AND tableVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM LockUserCacheInfo WHERE deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUsers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes users of one device only; that device's credentials and its metadata row are
        // removed by separate statements.
        final String _query = "DELETE FROM LockUserCache WHERE deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM LockUserCacheInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM LockUserCache";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCredentials = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM LockUserCredentialCache";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCredentials = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM LockUserCredentialCache WHERE deviceId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCredentialsBySlot = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Narrows the device-wide credential delete down to a single user slot.
        final String _query = "DELETE FROM LockUserCredentialCache WHERE deviceId = ? AND userSlot = ?";
        return _query;
      }
    };
  }

  // Runs through CoroutinesRoom.execute with inTransaction true. setTransactionSuccessful is
  // reached only if insert returns; an ABORT conflict exception skips it, so endTransaction rolls
  // the insert back and the exception reaches the caller.
  @Override
  public Object insertCacheInfo(final LockUserCacheInfo cacheInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLockUserCacheInfo.insert(cacheInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes one user row with REPLACE semantics inside its own transaction.
  @Override
  public Object insertUser(final LockUserCacheEntity cache,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLockUserCacheEntity.insert(cache);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts the whole list in one transaction. A failure part way through rolls back the rows this
  // call has already written. An empty list runs no insert and only commits an empty transaction.
  @Override
  public Object insertUsers(final List<LockUserCacheEntity> users,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLockUserCacheEntity.insert(users);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the number of rows the full-row update changed. The result is 1 when a metadata row
  // with the entity's deviceId exists and 0 when none does, in which case nothing is written.
  @Override
  public Object replaceCacheInfo(final LockUserCacheInfo cacheInfo,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final int _total = __updateAdapterOfLockUserCacheInfo.handle(cacheInfo);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the number of rows changed, 0 when the device has no metadata row; the server columns
  // stay untouched in either case.
  @Override
  public Object applyCacheInfoCounts(final LockUserCacheInfo.LocalInfo localInfo,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final int _total = __updateAdapterOfLockUserCacheInfoLocalInfo.handle(localInfo);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Unlike the other two metadata updates, this discards the row count, so a missing metadata row
  // is not reported to the caller.
  @Override
  public Object applyCacheInfoSync(final LockUserCacheInfo.ServerInfo serverInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfLockUserCacheInfoServerInfo.handle(serverInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Binds all three arguments before the transaction begins. The outer finally then returns the
  // shared statement even if the update or the commit throws, so later callers can acquire it
  // again. The number of affected rows is discarded.
  @Override
  public Object updatedAtMs(final DeviceId deviceId, final long tableVersion, final Instant value,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatedAtMs.acquire();
        int _argIndex = 1;
        // Bind order matches the placeholders in the SQL: updatedAt, then deviceId, then
        // tableVersion.
        _stmt.bindLong(_argIndex, deviceIdConverter.instantToMillis(value));
        _argIndex = 2;
        _stmt.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
        _argIndex = 3;
        _stmt.bindLong(_argIndex, tableVersion);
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
          __preparedStmtOfUpdatedAtMs.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes only the device's metadata row. Its users and credentials stay until deleteUsers and
  // deleteCredentials are called.
  @Override
  public Object deleteInfo(final DeviceId deviceId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The acquired statement is the one shared instance; the finally below releases it on
        // every path.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInfo.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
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
          __preparedStmtOfDeleteInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every cached user row of the device; the result is Unit even when no rows matched.
  @Override
  public Object deleteUsers(final DeviceId deviceId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUsers.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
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
          __preparedStmtOfDeleteUsers.release(_stmt);
        }
      }
    }, $completion);
  }

  // Has no arguments to bind, so the statement is acquired and run as it is; it empties the
  // metadata table for every device.
  @Override
  public Object deleteAllInfo(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInfo.acquire();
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
          __preparedStmtOfDeleteAllInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the user table for every device in one transaction; metadata and credential rows are
  // not touched.
  @Override
  public Object deleteAllUsers(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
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
          __preparedStmtOfDeleteAllUsers.release(_stmt);
        }
      }
    }, $completion);
  }

  // Inserts every credential in the list in one transaction, replacing any row that clashes on a
  // unique key; a failure rolls back the whole batch.
  @Override
  public Object insertCredentials(final List<LockUserCredentialCache> credentials,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLockUserCredentialCache.insert(credentials);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the credential table for every device; users and metadata remain.
  @Override
  public Object deleteAllCredentials(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCredentials.acquire();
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
          __preparedStmtOfDeleteAllCredentials.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes all credential rows of one device regardless of user slot.
  @Override
  public Object deleteCredentials(final DeviceId deviceId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCredentials.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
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

  // Overload told apart by the userSlot argument. Example: device D with slot 3 removes only D's
  // credentials whose userSlot is 3 and keeps those of other slots.
  @Override
  public Object deleteCredentials(final DeviceId deviceId, final int userSlot,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCredentialsBySlot.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userSlot);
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
          __preparedStmtOfDeleteCredentialsBySlot.release(_stmt);
        }
      }
    }, $completion);
  }

  // Binds deviceId on the calling thread, then runs through Room's query path with inTransaction
  // false. The cancellation signal lets cancelling the coroutine interrupt the query. Returns the
  // first matching row, or null when the device has none.
  @Override
  public Object getCacheInfo(final DeviceId deviceId,
      final Continuation<? super LockUserCacheInfo> $completion) {
    final String _sql = "SELECT * FROM LockUserCacheInfo WHERE deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LockUserCacheInfo>() {
      @Override
      @Nullable
      public LockUserCacheInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so SELECT * still works if columns are
          // reordered, but a missing column name throws here.
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tableVersion");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userCount");
          final int _cursorIndexOfCredentialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialCount");
          final int _cursorIndexOfServerTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTableVersion");
          final int _cursorIndexOfServerSyncAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "serverSyncAt");
          final LockUserCacheInfo _result;
          // Only the first row is read; an unknown device gives null rather than an exception.
          if (_cursor.moveToFirst()) {
            final DeviceId _tmpDeviceId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpDeviceId = deviceIdConverter.deviceIdFromString(_tmp);
            final long _tmpTableVersion;
            _tmpTableVersion = _cursor.getLong(_cursorIndexOfTableVersion);
            final Instant _tmpUpdatedAtMs;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _tmpUpdatedAtMs = deviceIdConverter.millisToInstant(_tmp_1);
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            final Long _tmpServerTableVersion;
            // Checked with isNull before reading, so a stored NULL comes back as a null version
            // instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfServerTableVersion)) {
              _tmpServerTableVersion = null;
            } else {
              _tmpServerTableVersion = _cursor.getLong(_cursorIndexOfServerTableVersion);
            }
            final Instant _tmpServerSyncAtMs;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfServerSyncAtMs)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfServerSyncAtMs);
            }
            // The long is converted to an Instant only when a value was stored; otherwise
            // serverSyncAt stays null in the result.
            _tmpServerSyncAtMs = _tmp_2 == null ? null : deviceIdConverter.millisToInstant(_tmp_2);
            _result = new LockUserCacheInfo(_tmpDeviceId,_tmpTableVersion,_tmpUpdatedAtMs,_tmpUserCount,_tmpCredentialCount,_tmpServerTableVersion,_tmpServerSyncAtMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query returned on every path, including an
          // exception thrown while mapping the row.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one cached user by device and slot. A row whose userInfo column is NULL is still
  // returned, with userInfo built by stringToLockUser(null). Returns null when no row matches.
  @Override
  public Object getUser(final DeviceId deviceId, final int userSlot,
      final Continuation<? super LockUserCacheEntity> $completion) {
    final String _sql = "SELECT * FROM LockUserCache WHERE deviceId = ? AND userSlot = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    _argIndex = 2;
    _statement.bindLong(_argIndex, userSlot);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LockUserCacheEntity>() {
      @Override
      @Nullable
      public LockUserCacheEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUserSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "userSlot");
          final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
          final int _cursorIndexOfTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tableVersion");
          final int _cursorIndexOfCredentialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialCount");
          final LockUserCacheEntity _result;
          if (_cursor.moveToFirst()) {
            final DeviceId _tmpDeviceId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpDeviceId = deviceIdConverter.deviceIdFromString(_tmp);
            final int _tmpUserSlot;
            _tmpUserSlot = _cursor.getInt(_cursorIndexOfUserSlot);
            final LockUser _tmpUserInfo;
            final String _tmp_1;
            // userInfo is nullable, and a NULL column reaches stringToLockUser as null.
            if (_cursor.isNull(_cursorIndexOfUserInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserInfo);
            }
            _tmpUserInfo = lockUserConverter.stringToLockUser(_tmp_1);
            final long _tmpTableVersion;
            _tmpTableVersion = _cursor.getLong(_cursorIndexOfTableVersion);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            _result = new LockUserCacheEntity(_tmpDeviceId,_tmpUserSlot,_tmpUserInfo,_tmpTableVersion,_tmpCredentialCount);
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

  // Same mapping as getUser, but the IS NOT NULL filter makes a slot whose userInfo is NULL come
  // back as null, as if the slot were absent.
  @Override
  public Object getUserWithInfo(final DeviceId deviceId, final int userSlot,
      final Continuation<? super LockUserCacheEntity> $completion) {
    final String _sql = "SELECT * FROM LockUserCache WHERE deviceId = ? AND userSlot = ? AND userInfo IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    _argIndex = 2;
    _statement.bindLong(_argIndex, userSlot);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LockUserCacheEntity>() {
      @Override
      @Nullable
      public LockUserCacheEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUserSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "userSlot");
          final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
          final int _cursorIndexOfTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tableVersion");
          final int _cursorIndexOfCredentialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialCount");
          final LockUserCacheEntity _result;
          if (_cursor.moveToFirst()) {
            final DeviceId _tmpDeviceId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpDeviceId = deviceIdConverter.deviceIdFromString(_tmp);
            final int _tmpUserSlot;
            _tmpUserSlot = _cursor.getInt(_cursorIndexOfUserSlot);
            final LockUser _tmpUserInfo;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserInfo);
            }
            _tmpUserInfo = lockUserConverter.stringToLockUser(_tmp_1);
            final long _tmpTableVersion;
            _tmpTableVersion = _cursor.getLong(_cursorIndexOfTableVersion);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            _result = new LockUserCacheEntity(_tmpDeviceId,_tmpUserSlot,_tmpUserInfo,_tmpTableVersion,_tmpCredentialCount);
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

  // Returns every cached user row of the device ordered by userSlot, including rows with NULL
  // userInfo. The result is never null; it is empty when the device has no rows.
  @Override
  public Object getUsers(final DeviceId deviceId,
      final Continuation<? super List<LockUserCacheEntity>> $completion) {
    final String _sql = "SELECT * FROM LockUserCache WHERE deviceId = ? ORDER BY userSlot";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LockUserCacheEntity>>() {
      @Override
      @NonNull
      public List<LockUserCacheEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUserSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "userSlot");
          final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
          final int _cursorIndexOfTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tableVersion");
          final int _cursorIndexOfCredentialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialCount");
          // Sized from getCount so that adding the rows does not have to grow the list.
          final List<LockUserCacheEntity> _result = new ArrayList<LockUserCacheEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LockUserCacheEntity _item;
            final DeviceId _tmpDeviceId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpDeviceId = deviceIdConverter.deviceIdFromString(_tmp);
            final int _tmpUserSlot;
            _tmpUserSlot = _cursor.getInt(_cursorIndexOfUserSlot);
            final LockUser _tmpUserInfo;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserInfo);
            }
            _tmpUserInfo = lockUserConverter.stringToLockUser(_tmp_1);
            final long _tmpTableVersion;
            _tmpTableVersion = _cursor.getLong(_cursorIndexOfTableVersion);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            _item = new LockUserCacheEntity(_tmpDeviceId,_tmpUserSlot,_tmpUserInfo,_tmpTableVersion,_tmpCredentialCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Like getUsers but skips rows with NULL userInfo. Example: slots 1, 2 and 3 with slot 2 NULL
  // yield slots 1 and 3 in that order.
  @Override
  public Object getUsersWithInfo(final DeviceId deviceId,
      final Continuation<? super List<LockUserCacheEntity>> $completion) {
    final String _sql = "SELECT * FROM LockUserCache WHERE deviceId = ? AND userInfo IS NOT NULL ORDER BY userSlot";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LockUserCacheEntity>>() {
      @Override
      @NonNull
      public List<LockUserCacheEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUserSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "userSlot");
          final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
          final int _cursorIndexOfTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tableVersion");
          final int _cursorIndexOfCredentialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialCount");
          final List<LockUserCacheEntity> _result = new ArrayList<LockUserCacheEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LockUserCacheEntity _item;
            final DeviceId _tmpDeviceId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpDeviceId = deviceIdConverter.deviceIdFromString(_tmp);
            final int _tmpUserSlot;
            _tmpUserSlot = _cursor.getInt(_cursorIndexOfUserSlot);
            final LockUser _tmpUserInfo;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserInfo);
            }
            _tmpUserInfo = lockUserConverter.stringToLockUser(_tmp_1);
            final long _tmpTableVersion;
            _tmpTableVersion = _cursor.getLong(_cursorIndexOfTableVersion);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            _item = new LockUserCacheEntity(_tmpDeviceId,_tmpUserSlot,_tmpUserInfo,_tmpTableVersion,_tmpCredentialCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Aggregates only users whose userInfo is not NULL. Example: slots with credentialCount 2 and 3
  // plus a NULL-info slot with 4 give userCount 2 and credentialCount 5.
  @Override
  public Object countUsers(final DeviceId deviceId,
      final Continuation<? super LockUserCacheDao.UserCredentialCount> $completion) {
    final String _sql = "SELECT COUNT(*) AS userCount, SUM(credentialCount) AS credentialCount FROM LockUserCache WHERE deviceId = ? AND userInfo IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LockUserCacheDao.UserCredentialCount>() {
      @Override
      @NonNull
      public LockUserCacheDao.UserCredentialCount call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed indexes 0 and 1 match the two aliased columns in the SELECT, in order; changing
          // that column list means changing these indexes too.
          final int _cursorIndexOfUserCount = 0;
          final int _cursorIndexOfCredentialCount = 1;
          final LockUserCacheDao.UserCredentialCount _result;
          // An aggregate query without GROUP BY returns one row even when nothing matches, with
          // COUNT 0 and SUM NULL, so the null branch below is not reached for this query.
          if (_cursor.moveToFirst()) {
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            _result = new LockUserCacheDao.UserCredentialCount(_tmpUserCount,_tmpCredentialCount);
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

  // The comparison is strictly greater than. With lastVersion 5, rows at versions 6 and 9 are
  // returned but a row at 5 is not, so passing the last version already seen returns only newer
  // rows, ordered by slot.
  @Override
  public Object getUsersAfterVersion(final DeviceId deviceId, final long lastVersion,
      final Continuation<? super List<LockUserCacheEntity>> $completion) {
    final String _sql = "SELECT * FROM LockUserCache WHERE deviceId = ? AND tableVersion > ? ORDER BY userSlot";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, deviceIdConverter.deviceIdToString(deviceId));
    _argIndex = 2;
    _statement.bindLong(_argIndex, lastVersion);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LockUserCacheEntity>>() {
      @Override
      @NonNull
      public List<LockUserCacheEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUserSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "userSlot");
          final int _cursorIndexOfUserInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "userInfo");
          final int _cursorIndexOfTableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tableVersion");
          final int _cursorIndexOfCredentialCount = CursorUtil.getColumnIndexOrThrow(_cursor, "credentialCount");
          final List<LockUserCacheEntity> _result = new ArrayList<LockUserCacheEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LockUserCacheEntity _item;
            final DeviceId _tmpDeviceId;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDeviceId);
            _tmpDeviceId = deviceIdConverter.deviceIdFromString(_tmp);
            final int _tmpUserSlot;
            _tmpUserSlot = _cursor.getInt(_cursorIndexOfUserSlot);
            final LockUser _tmpUserInfo;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserInfo);
            }
            _tmpUserInfo = lockUserConverter.stringToLockUser(_tmp_1);
            final long _tmpTableVersion;
            _tmpTableVersion = _cursor.getLong(_cursorIndexOfTableVersion);
            final int _tmpCredentialCount;
            _tmpCredentialCount = _cursor.getInt(_cursorIndexOfCredentialCount);
            _item = new LockUserCacheEntity(_tmpDeviceId,_tmpUserSlot,_tmpUserInfo,_tmpTableVersion,_tmpCredentialCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs the interface's default deleteAll inside withTransaction, so the DAO calls it makes
  // commit together or roll back together.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> LockUserCacheDao.super.deleteAll(__cont), $completion);
  }

  // Runs the default updateUser inside withTransaction. Each step it takes joins the same outer
  // transaction, and a failure in any step rolls back all of them.
  @Override
  public Object updateUser(final LockUserCacheEntity user,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> LockUserCacheDao.super.updateUser(user, __cont), $completion);
  }

  // Runs the default getCacheState inside withTransaction, so the reads it makes see one
  // consistent state of the tables rather than data changed between them.
  @Override
  public Object getCacheState(final DeviceId deviceId, final Long serverTableVersion,
      final Continuation<? super LockUserCacheDao.CacheState> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> LockUserCacheDao.super.getCacheState(deviceId, serverTableVersion, __cont), $completion);
  }

  // Runs the default deleteDeviceCache inside withTransaction, so the device's data is removed as
  // one unit; a failure part way leaves all of it in place.
  @Override
  public Object deleteDeviceCache(final DeviceId deviceId,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> LockUserCacheDao.super.deleteDeviceCache(deviceId, __cont), $completion);
  }

  // Passes all seven arguments unchanged to the default updateCache. The transactions that this
  // DAO's own write methods open inside it become part of the outer withTransaction, so the whole
  // update commits or rolls back as one unit.
  @Override
  public Object updateCache(final DeviceId deviceId, final long tableVersion,
      final Long previousTableVersion, final List<LockUserCacheEntity> users, final Instant updatedAt,
      final Long serverTableVersion, final Instant serverSyncAt,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> LockUserCacheDao.super.updateCache(deviceId, tableVersion, previousTableVersion, users, updatedAt, serverTableVersion, serverSyncAt, __cont), $completion);
  }

  // Maps each listed CredentialType constant to its own name, which is the string stored in the
  // credentialType column. Any constant not listed falls to default and throws
  // IllegalArgumentException, which fails the surrounding insert and rolls back its transaction.
  public final String __CredentialType_enumToString(@NonNull final CredentialType _value) {
    switch (_value) {
      case Pin: return "Pin";
      case Rfid: return "Rfid";
      case Fingerprint: return "Fingerprint";
      case Face: return "Face";
      case AssociatedPin: return "AssociatedPin";
      case RemoteAccessPin: return "RemoteAccessPin";
      case Unknown: return "Unknown";
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Returns the shared immutable empty list, so callers must not add to it.
  @SuppressWarnings("unchecked")
  @NonNull
  public static List<Class<?>> getEmptyClassList() {
    return Collections.EMPTY_LIST;
  }
}
