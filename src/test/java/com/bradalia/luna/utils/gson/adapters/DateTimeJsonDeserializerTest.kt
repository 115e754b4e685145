/*
 * Checks that DateTimeJsonDeserializer, registered with Gson for Joda DateTime, keeps each
 * string's offset when reading it.
 */
package com.bradalia.luna.utils.gson.adapters

import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimeJsonDeserializerTest {
  private val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonDeserializer()).create()

  @Test
  fun readsTheApiTimestampsAtTheirOffset() {
    val utc = gson.fromJson("\"2024-03-02T10:00:00.000Z\"", DateTime::class.java)
    val paris = gson.fromJson("\"2024-03-02T11:00:00+01:00\"", DateTime::class.java)
    // 11:00 at +01:00 is 10:00 at Z, so both strings parse to the same instant.
    assertEquals(utc.millis, paris.millis)
    assertEquals(1709373600000L, utc.millis)
  }
}
