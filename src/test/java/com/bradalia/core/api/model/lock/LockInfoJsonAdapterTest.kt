/*
 * Tests LockInfoJsonAdapter against a lock as JSON text: one test reads a full lock, checks a few
 * fields and writes it back, and the other checks that a lock without a usable remoteOperateSecret
 * is refused. Both share one adapter built on a Moshi with its own DateTime adapter.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockInfoJsonAdapterTest {
  /**
   * The lock's createdAt and updatedAt need a DateTime adapter. Text is parsed in UTC and written
   * with toString, so a written date reads back as the same instant.
   */
  private val moshi = Moshi.Builder().add(DateTime::class.java, object : JsonAdapter<DateTime>() {
    override fun fromJson(reader: JsonReader) = DateTime(reader.nextString(), DateTimeZone.UTC)
    override fun toJson(writer: JsonWriter, value: DateTime?) { writer.value(value.toString()) }
  }).build()
  private val adapter = LockInfoJsonAdapter(moshi)

  /**
   * Besides the lock's fields, this holds a nested unknown field the adapter must skip and two
   * explicit nulls.
   */
  private val lockJson = """{"lockName":"Front Door","createdAt":"2024-03-01T10:00:00.000Z",
    "updatedAt":"2024-03-02T10:00:00.000Z","lockID":"L1","houseID":"H1","timeZone":"Europe/Paris",
    "remoteOperateSecret":"s3cret","macAddress":"AA:BB:CC:DD:EE:FF","serialNumber":"SN1",
    "pubsubChannel":"ch","accessSchedulesAllowed":true,"messagingURL":"wss://x","unknown":{"a":[1]},
    "doorStateOpenTimeout":null,"batteryWarningPopup":null}"""

  @Test
  fun readsALockAsTheApiSendsIt() {
    val lock = adapter.fromJson(lockJson)!!
    assertEquals("L1", lock.lockId)
    assertEquals("H1", lock.houseId)
    assertEquals("wss://x", lock.messagingUrl)
    assertEquals(DateTime(2024, 3, 2, 10, 0, DateTimeZone.UTC), lock.updatedAt)
    assertNull(lock.doorStateOpenTimeout)
    // Written and read back, the lock must equal the one read first.
    assertEquals(lock, adapter.fromJson(adapter.toJson(lock)))
  }

  @Test
  fun rejectsALockWithoutItsRemoteOperateSecret() {
    // Two cases: the secret set to null, and the key removed with its comma so the JSON stays
    // valid.
    for (json in listOf(lockJson.replace("\"s3cret\"", "null"), lockJson.replace("\"remoteOperateSecret\":\"s3cret\",", ""))) {
      try {
        adapter.fromJson(json)
        fail("no error for $json")
      } catch (e: JsonDataException) {
        assert(e.message!!.contains("remoteOperateSecret"))
      }
    }
  }
}
