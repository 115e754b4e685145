/*
 * Reads one feed page with the feed's Gson. It checks that entries with eventType "story" become
 * StoryData holding their own nested events. Other entries become EventData, with their user,
 * doorbell and nest parts read.
 */
package com.tallevo.network.model

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoryOrEventTypeAdapterTest {
  @Test
  fun readsAFeedPageOfStoriesAndEventsWithTheirDoorbellUserAndNestParts() {
    val json = """{"nextPage":"p2","events":[{"eventType":"story","storyID":"s1","timestamp":5,"events":[
      {"action":"doorbell_call","deviceID":"d1","user":{"UserID":"u1","FirstName":"Ann","thumbnail":"t.png"},
       "doorbell":{"videoAvailable":true,"dvrID":"dvr9"},
       "nest":{"deviceName":"Porch","activityZones":["Zone A","Zone B"],"imageURL":"i.jpg","appURL":"nest://e"}}]},{"eventType":"lock"}]}"""
    // The activity feed's Gson, as AugustRESTClient builds it
    val page = GsonBuilder().registerTypeAdapterFactory(EventsWrapperTypeAdapterFactory()).create().fromJson(json, EventsWrapper::class.java)
    // The page's "nextPage" key is read into endStr.
    assertEquals("p2", page.endStr)
    val story = page.events!![0] as Event.StoryData
    assertEquals("s1", story.storyID)
    assertEquals(5L, story.timestamp)
    val event = story.events.single() as Event.EventData
    assertEquals("d1", event.deviceID)
    // The user object has no value for the third argument, so it reads as null.
    assertEquals(EventUser("u1", "Ann", null, "t.png"), event.user)
    assertEquals(EventDoorbell("dvr9", null, true), event.eventDoorbell)
    assertEquals(Nest("Porch", listOf("Zone A", "Zone B"), null, "i.jpg", null, null, "nest://e"), event.nest)
    // An entry whose eventType is "lock", with no other fields, still reads as EventData.
    assertTrue(page.events!![1] is Event.EventData)
  }
}
