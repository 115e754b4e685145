/*
 * Holds one lock key in a flat form that Gson can serialize, plus a type tag saying which of the
 * lock's key lists it came from. The nested converter lets DBFlow store a whole list of these in
 * one text column. It joins the Gson JSON of each key with a delimiter when saving and splits the
 * text back into keys when loading.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.Lock;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import unnamed.GsonProvider2;

public class OfflineKey {
    public static final String CREATED = "created";
    public static final String LOADED = "loaded";
    public static final String DELETED = "deleted";
    long id;
    int slot;
    String key;
    String userID;
    String lockID;
    String type;

    public OfflineKey() {
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getLockID() {
        return lockID;
    }

    public int getSlot() {
        return slot;
    }

    public String getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Copies slot, key and user ID from the lock key. LockData passes one of the three constants
     * above as type.
     */
    public OfflineKey(Lock.Key key, String type) {
        this.slot = key.slot;
        this.key = key.key;
        this.userID = key.UserID;
        this.type = type;
    }

    public static class OfflineKeyConverter extends TypeConverter<String, List> {
        private static final String DELIMITER = "@@KEY@@";

        @Override
        public String getDBValue(List offlineKeys) {
            StringBuilder value = new StringBuilder();
            Gson gson = GsonProvider2.getGson();
            for (Object offlineKey : offlineKeys) {
                value.append(gson.toJson(offlineKey));
                value.append(DELIMITER);
            }
            // Strips the trailing delimiter left by the loop. Two keys give A@@KEY@@B@@KEY@@,
            // trimmed by 7 characters to A@@KEY@@B. An empty list yields the empty string.
            if (value.length() > 0) {
                int delimiterLength = DELIMITER.length();
                value.replace(value.length() - delimiterLength, value.length(), "");
            }
            return value.toString();
        }

        @Override
        public List getModelValue(String data) {
            if (data == null) return new ArrayList<>(0);
            // split takes a regex, but this delimiter has no special characters, so it splits on
            // the literal text.
            String tempKeys[] = data.split(DELIMITER);
            List offlineKeys = new ArrayList();
            Gson gson = GsonProvider2.getGson();
            for (String tempKey :
                    tempKeys) {
                OfflineKey offlineKey = gson.fromJson(tempKey, OfflineKey.class);
                // Gson returns null for an empty piece, such as the one from an empty column, so
                // those are skipped and an empty string loads as an empty list.
                if (offlineKey != null) offlineKeys.add(offlineKey);
            }
            return offlineKeys;
        }
    }
}
