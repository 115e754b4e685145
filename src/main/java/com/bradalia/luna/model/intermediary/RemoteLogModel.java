/*
 * Queues JSON log entries in a local DBFlow table, each stamped with its creation time in
 * milliseconds. Callers read a batch with getEnqueuedLogs, oldest first and at most 75 rows, then
 * remove the handled rows with deleteRows. getCount and dropTable report on or clear the whole
 * table. Equality and hashing use only the timestamp.
 */
package com.bradalia.luna.model.intermediary;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import unnamed.DeleteHelper;
import unnamed.DeleteQuery;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.structure.BaseModel;
import unnamed.ResultList;
import unnamed.TableDropper;
import io.reactivex.Completable;

public class RemoteLogModel extends BaseModel {
    long rowID;

    /**
     * Set when the object is created, not when it is saved. It orders the queue and defines
     * equality.
     */
    long timestamp = System.currentTimeMillis();

    JsonObject log;

    public RemoteLogModel() {
    }

    public RemoteLogModel(JsonObject json) {
        this();
        log = json;
    }

    public static void deleteRows(final List<RemoteLogModel> logsToDelete) {
        // An empty list returns at once, so no delete transaction is built.
        if (logsToDelete.isEmpty()) return;
        final DeleteHelper.Builder deleter = DeleteHelper.deleteBuilder(FlowManager.getModelAdapter(RemoteLogModel.class));
        deleter.addAll(logsToDelete);
        // The Completable completes or errors from the transaction's two callbacks, and
        // subscribe() starts it here.
        Completable.create(emitter -> FlowManager.getDatabase(DeleteQuery.class).f(deleter.build())
                .e((transaction) -> emitter.onComplete())
                .c(((transaction, error) -> emitter.onError(error)))
                .d()).subscribe();
    }

    public static void dropTable() {
        TableDropper.drop(RemoteLogModel.class);
    }

    public static long getCount() {
        return SQLite.selectCountOf(RemoteLogModel_Table.timestamp).from(RemoteLogModel.class).count();
    }

    public static ResultList<RemoteLogModel> getEnqueuedLogs() {
        // Ascending order puts the oldest logs first, and the limit caps each batch at 75 rows.
        return SQLite.select().from(RemoteLogModel.class)
                .orderBy(RemoteLogModel_Table.timestamp, true)
                .limit(75)
                .queryResults();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteLogModel that = (RemoteLogModel) o;

        // Logs created in the same millisecond compare equal even when their contents differ.
        return timestamp == that.timestamp;

    }

    public JsonObject getJsonLog() {
        return log;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int the way Long.hashCode does, keeping it consistent
        // with equals. For example, 0x100000002 gives 1 ^ 2 = 3.
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public boolean save() {
        return async().save();
    }

    @Override
    public String toString() {
        return "RemoteLogModel{" +
                "timestamp=" + timestamp +
                ", log=" + log +
                '}';
    }
}
