/*
 * Holds one stored event per identifier, with its raw JSON, its house id and a millisecond
 * timestamp. Static query helpers read it back by house or by identifier.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.utility.Event;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class EventData extends BaseModel {
    String identifier;
    JsonObject rawJson;
    String houseID;
    long timestamp;

    public EventData() {
    }

    /**
     * Rows are sorted by timestamp descending and capped at count, so the newest events for the
     * house come first.
     */
    public static List<EventData> eventsForHouse(String houseID, int count) {
        return SQLite.select()
                .from(EventData.class)
                .where(EventData_Table.houseID.eq(houseID))
                .orderBy(EventData_Table.timestamp, false)
                .limit(count)
                .queryList();
    }

    @Nullable
    public static EventData get(String identifier) {
        return SQLite.select()
                .from(EventData.class)
                .where(EventData_Table.identifier.eq(identifier))
                .querySingle();
    }

    public String getHouseID() {
        return houseID;
    }

    public JsonObject getRawData() {
        return rawJson;
    }

    /**
     * Saving is handed to DBFlow's asynchronous path, so a query made right after this call may
     * not yet see the row.
     */
    @Override
    public boolean save() {
        return async().save();
    }

    /**
     * The timestamp is taken from the event's date-time in milliseconds, and eventsForHouse sorts
     * on it.
     */
    public EventData(@NonNull Event event, @NonNull String houseID) {
        this.identifier = event.getEventID();
        this.rawJson = event.getRawData();
        this.houseID = houseID;
        this.timestamp = event.getDateTime().getMillis();
    }
}
