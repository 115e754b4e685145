/*
 * Models a story, a group of related events shown together in a list, and builds lists of them.
 * createStoryList walks the events in order and asks each previous event through followsEvent
 * whether the next one belongs with it. Where the local date moves back it inserts a single-event
 * date-break story. Each story reports a layout height, an ID from its last event, a timestamp
 * from its first event and whether it is clickable. The show flag hides a story by zeroing its
 * height and takes part in equals and hashCode.
 */
package com.bradalia.luna.model.utility;

import com.bradalia.luna.R;
import com.bradalia.luna.model.intermediary.StoryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.GsonProvider;
import com.google.gson.JsonObject;

public class Story {

    /**
     * Never null after construction; the default constructor starts with an empty array.
     */
    private Event[] events;
    private boolean show = true;

    public Story() {
        events = new Event[0];
    }

    /**
     * Groups consecutive events. An event joins the current story while the previous event
     * followsEvent it; otherwise the story is closed and a new one begins. A date-break story
     * follows the closed story when the local date drops.
     */
    @SuppressWarnings("ConstantConditions")
    public static List<Story> createStoryList(List<Event> events) {
        // The size is only an initial capacity guess; the list grows as needed.
        List<Story> stories = new ArrayList<>(events.size() / 2);
        List<Event> currentStory = new ArrayList<>();
        // Null marks the first iteration, whose event always opens the first story.
        Event lastEvent = null;
        for (Event event : events) {
            if (lastEvent == null) {
                currentStory.add(event);
            } else if (lastEvent.followsEvent(event)) {
                currentStory.add(event);
            } else {
                Story newStory = new Story();
                // setEvents(List) copies the list into a new array, which is why currentStory can
                // be cleared and reused right after.
                newStory.setEvents(currentStory);
                stories.add(newStory);
                currentStory.clear();
                currentStory.add(event);
                DateTimeZone timeZone = DateTimeZone.getDefault();
                // Dates compare in the device's default zone, so a break appears when the new
                // event falls on an earlier local day than the previous one, as happens in a list
                // ordered newest first; the break story lands between the closed story and the one
                // just started.
                if (event.getDateTime().withZone(timeZone).toLocalDate().isBefore(lastEvent.getDateTime().withZone(timeZone).toLocalDate())) {
                    JsonObject breakJson = new JsonObject();
                    breakJson.addProperty("dateBreak", event.getDateTime().getMillis());
                    Story dateBreakStory = new Story();
                    dateBreakStory.setEvents(new Event[] {Event.create(breakJson)});
                    stories.add(dateBreakStory);
                }
            }
            lastEvent = event;
        }
        Story lastStory = new Story();
        lastStory.setEvents(currentStory);
        // The final group is added unless it equals the story added last. With empty input the
        // loop never runs, so the result holds one story with no events, since there is nothing
        // before it to compare with.
        if (!lastStory.equals(stories.isEmpty() ? null : stories.get(stories.size() - 1))) {
            stories.add(lastStory);
        }
        return stories;
    }

    public static Story demoStory() {
        // The fixed sample JSON is parsed with the shared Gson instance and wrapped in a single
        // LockEvent.
        JsonObject json = GsonProvider.getGson().fromJson("{\n" +
                "    \"action\": \"unlock\",\n" +
                "    \"callingUser\": {\n" +
                "        \"FirstName\": \"Jane\",\n" +
                "        \"LastName\": \"Doe\",\n" +
                "        \"UserID\": \"manuallock\",\n" +
                "        \"imageInfo\": {\n" +
                "            \"original\": {\n" +
                "                \"format\": \"jpg\",\n" +
                "                \"height\": 756,\n" +
                "                \"secure_url\": \"https://cdn.example/app/UserDefaults/testUser.jpg\",\n" +
                "                \"url\": \"http://cdn.example/app/UserDefaults/testUser.jpg\",\n" +
                "                \"width\": 1008\n" +
                "            },\n" +
                "            \"thumbnail\": {\n" +
                "                \"format\": \"jpg\",\n" +
                "                \"height\": 128,\n" +
                "                \"secure_url\": \"https://cdn.example/app/UserDefaults/testUserThumbnail.jpeg\",\n" +
                "                \"url\": \"http://cdn.example/app/UserDefaults/testUserThumbnail.jpeg\",\n" +
                "                \"width\": 128\n" +
                "            }\n" +
                "        }\n" +
                "    },\n" +
                "    \"dateTime\": 1475099330108,\n" +
                "    \"deviceID\": \"C03054A981F92DF701BA427E2BC52108\",\n" +
                "    \"deviceName\": \"Front Door\",\n" +
                "    \"deviceType\": \"lock\",\n" +
                "    \"info\": {\n" +
                "        \"DateLogActionID\": \"C03054A981F92DF701BA427E2BC52108+Wed Sep 28 2016 21:48:50 GMT+0000 (UTC)unlock\",\n" +
                "        \"action\": \"unlock\",\n" +
                "        \"crypto\": \"success\",\n" +
                "        \"mechanical\": \"success\"\n" +
                "    },\n" +
                "    \"otherUser\": {\n" +
                "        \"FirstName\": \"Unknown\",\n" +
                "        \"LastName\": \"User\",\n" +
                "        \"PhoneNo\": \"deleted\",\n" +
                "        \"UserID\": \"deleted\",\n" +
                "        \"UserName\": \"deleteduser\"\n" +
                "    }\n" +
                "}", JsonObject.class);
        Event[] events = new Event[]{new Event.LockEvent(json)};
        Story story = new Story();
        story.setEvents(events);
        return story;
    }

    public static Story paginationStory(boolean didError) {
        Story story = new Story();
        Event.PaginationEvent paginationEvent = new Event.PaginationEvent();
        // Without an error, the pagination event keeps whatever action it was constructed with.
        if (didError) {
            paginationEvent.setAction(R.string.pagination_generic_error);
        }
        story.setEvents(new Event[]{paginationEvent});
        return story;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Story story = (Story) o;

        if (show != story.show) return false;
        if (!Arrays.equals(events, story.events)) return false;

        return true;
    }

    public Event[] getEvents() {
        return events;
    }

    /**
     * Hidden stories take no space. Otherwise the event heights are summed and, for two or more
     * events, 16 is added per event: three events of 40 give 120 + 48 = 168, while one event of 40
     * gives 40.
     */
    public int getHeight() {
        if (!show) {
            return 0;
        }
        int totalHeight = 0;
        for (Event event : events) {
            totalHeight += event.getHeight();
        }
        if (events.length > 1) {
            totalHeight += 16 * events.length;
        }
        return totalHeight;
    }

    public String getStoryID() {
        if (events.length > 0) {
            // Derived from the last event's ID, so stories ending with the same event share an ID.
            return events[events.length - 1].getEventID().concat("_story");
        } else {
            return "unknown";
        }
    }

    public long getTimestamp() {
        if (events.length > 0) {
            return events[0].getDateTime().getMillis();
        }
        // Falls back to the current time, so an empty story returns a different value on each
        // call.
        return DateTime.now().getMillis();
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(events);
        result = 31 * result + (show ? 1 : 0);
        return result;
    }

    public boolean isClickable() {
        for (Event event : events) {
            if (event.isClickable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDateBreak() {
        // True only for a story holding exactly one DateBreakEvent.
        return (events.length == 1 && events[0] instanceof Event.DateBreakEvent);
    }

    public Story(StoryData storyData) {
        this.events = storyData.getEvents();
    }

    /**
     * Keeps the given array itself rather than a copy, so later changes to that array show in this
     * story.
     */
    public void setEvents(Event[] events) {
        this.events = events;
    }

    public void setEvents(List<Event> eventList) {
        events = new Event[eventList.size()];
        eventList.toArray(events);
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean shouldShow() {
        return show;
    }
}
