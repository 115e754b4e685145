/*
 * Stores a summary of one Story for a house: its timestamp, flags for the kinds of events it
 * holds, a user ID and the IDs of its events. The Story constructor derives the flags from the
 * story's events, and the static methods build cached cursor lists of a house's stories, newest
 * first, optionally narrowed by event kind and user. getEvents turns the stored event IDs back
 * into Event objects through the EventData table.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Story;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class StoryData extends BaseModel {

    public static FlowCursorList<StoryData> storyCursor(String houseID) {
        // descending by timestamp (false), with models cached as the list is read.
        return new FlowCursorList.Builder<>(StoryData.class)
                .cacheModels(true)
                .modelQueriable(SQLite.select()
                        .from(StoryData.class)
                        .where(StoryData_Table.houseID.is(houseID))
                        .orderBy(StoryData_Table.timestamp, false))
                .build();
    }

    public static FlowCursorList<StoryData> storyCursor(String houseID,
                                                     boolean hasCall,
                                                     boolean hasMotion,
                                                     boolean hasLock,
                                                     Collection<String> rawUserIDs) {
        // The base WHERE keeps the house for every row, date breaks included.
        Where<StoryData> query = SQLite.select().from(StoryData.class).where(StoryData_Table.houseID.is(houseID));
        OperatorGroup filters = OperatorGroup.clause().and(StoryData_Table.houseID.is(houseID));
        // A null or empty user collection applies no user filter.
        if (rawUserIDs != null && rawUserIDs.size() > 0)
            filters.and(StoryData_Table.userID.in(rawUserIDs));

        // Event conditions go into one group, e.g. call alone gives call=true and call with motion
        // gives call=true OR motion=true.
        OperatorGroup events = OperatorGroup.clause();
        if (hasCall)
            events.and(StoryData_Table.hasDoorbellCallEvent.eq(Boolean.TRUE));

        // The selected event filters are ORed together in one group, which narrows the query.
        if (hasMotion && !hasCall)
            events.and(StoryData_Table.hasDoorbellMotionEvent.eq(Boolean.TRUE));
        else if (hasMotion)
            events.or(StoryData_Table.hasDoorbellMotionEvent.eq(Boolean.TRUE));

        // Lock alone starts the group; with call or motion set it is ORed on, e.g. call and lock
        // give call=true OR lock=true.
        if (hasLock && !hasCall && !hasMotion) {
            events.and(StoryData_Table.hasLockEvent.eq(Boolean.TRUE));
        } else if ((hasLock && hasCall) || hasLock) {
            events.or(StoryData_Table.hasLockEvent.eq(Boolean.TRUE));
        }
        // With no event flag set the group is left out, so any event kind matches.
        if (hasCall || hasMotion || hasLock)
            filters.and(events);

        // Date-break rows of the house are always ORed in, so separators appear whatever filters
        // are set.
        Where<StoryData> finalQuery = query.and(OperatorGroup.clause().and(filters)
                        .or(StoryData_Table.isDateBreak.eq(Boolean.TRUE)))
                .orderBy(StoryData_Table.timestamp, false);

        return new FlowCursorList.Builder<>(StoryData.class)
                .cacheModels(true)
                .modelQueriable(finalQuery)
                .build();
    }

    public static long lastEventDate(String houseID) {
        // Only the timestamp column is loaded; ascending order means querySingle returns the row
        // with the smallest timestamp for the house.
        StoryData latestEvent = SQLite.select(StoryData_Table.timestamp)
                .from(StoryData.class)
                .where(StoryData_Table.houseID.is(houseID))
                .orderBy(StoryData_Table.timestamp, true)
                .querySingle();

        if (latestEvent != null) {
            return latestEvent.timestamp;
        } else {
            // A house with no stories gives the current time in milliseconds.
            return System.currentTimeMillis();
        }
    }

    public StoryData() {
    }

    String identifier; // story id
    String userID;
    long timestamp;
    boolean isDateBreak;
    boolean hasLockEvent;
    boolean hasDoorbellCallEvent;
    boolean hasDoorbellMotionEvent;
    String houseID;
    /**
     * Starts empty and is filled by the Story constructor in the story's event order.
     */
    List<String> eventIDs = new ArrayList<>();

    public Event[] getEvents() {
        // IDs with no EventData row are skipped, so the result can be shorter than eventIDs; rows
        // come newest first.
        List<EventData> events = SQLite.select()
                .from(EventData.class)
                .where(EventData_Table.identifier.in(eventIDs))
                .orderBy(EventData_Table.timestamp, false)
                .queryList();

        Event[] resultEvents = new Event[events.size()];
        for (int i = 0; i < events.size(); i++) {
            // Each event is rebuilt from its stored raw data and tagged with this story's house.
            resultEvents[i] = Event.create(events.get(i).getRawData(), houseID);
        }

        return resultEvents;
    }


    @Override
    public boolean save() {
        // The write runs as a background transaction, so the row may not be stored yet when this
        // returns.
        return async().save();
    }

    public StoryData(Story story, String houseID) {
        timestamp = story.getTimestamp();
        // Flags only ever turn on, so one story can set several; userID ends up from the last
        // event that has a user.
        for (Event event : story.getEvents()) {
            if (event instanceof Event.DateBreakEvent) {
                isDateBreak = true;
                ((Event.DateBreakEvent) event).setHouseID(houseID);
            } else if (event instanceof Event.LockEvent) {
                hasLockEvent = true;
            } else if (event instanceof Event.DoorbellEvent) {
                // Type 1 sets the call flag and 2 the motion flag; any other value sets neither.
                switch (((Event.DoorbellEvent) event).eventType()) {
                    case 1:
                        hasDoorbellCallEvent = true;
                        break;

                    case 2:
                        hasDoorbellMotionEvent = true;
                        break;
                }
            }

            if (event.getUser() != null)
                userID = event.getUser().getUserID();
            // Every event's ID is kept, date breaks included.
            eventIDs.add(event.getEventID());
        }

        identifier = story.getStoryID();
        this.houseID = houseID;
    }
}
