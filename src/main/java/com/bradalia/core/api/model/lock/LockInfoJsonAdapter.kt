/*
 * Converts between JSON objects and LockInfo values using Moshi's streaming reader and writer. The
 * constructor gets one delegate adapter per value type from the given Moshi instance, and both
 * directions reuse them. fromJson matches keys to the options table by index and collects each
 * value into a local. Only after the object is closed does it check that every required property
 * arrived. toJson writes all twenty keys in a fixed order, using JSON key spellings such as lockID
 * and messagingURL that differ from the Kotlin property names.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

class LockInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LockInfo>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this exact order: the key lockID yields 3 and module yields 19. Names not
   * listed yield -1.
   */
  val options: JsonReader.Options = JsonReader.Options.of("lockName", "createdAt",
      "updatedAt", "lockID", "houseID", "bridgeID", "doorbellID", "keypadID", "timeZone",
      "batteryWarningPopup", "remoteOperateSecret", "homeKitSetupPayload", "macAddress",
      "serialNumber", "pubsubChannel", "accessSchedulesAllowed", "messagingProtocol", "messagingURL",
      "doorStateOpenTimeout", "module")

  /**
   * Shared by every required string property (lockName, lockID, timeZone, remoteOperateSecret,
   * macAddress, serialNumber, pubsubChannel); fromJson turns a JSON null read through it into an
   * error.
   */
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lockName")

  val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(), "createdAt")

  /**
   * Used for the optional string properties, where a JSON null is kept as null rather than
   * rejected.
   */
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "houseId")

  val batteryWarningPopupAdapter: JsonAdapter<BatteryWarningPopupData?> =
      moshi.adapter(BatteryWarningPopupData::class.java, emptySet(), "batteryWarningPopup")

  val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "accessSchedulesAllowed")

  /**
   * Looked up with the boxed Integer type so that a JSON null for doorStateOpenTimeout reads as
   * null instead of failing, matching the Int? property.
   */
  val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "doorStateOpenTimeout")

  val moduleInfoAdapter: JsonAdapter<ModuleInfo?> = moshi.adapter(ModuleInfo::class.java,
      emptySet(), "module")

  /**
   * Every local starts as null, which lets the method tell an explicit null from an absent key. An
   * explicit null on a required key fails at once with unexpectedNull, while a required key never
   * seen fails after the loop with missingProperty. A key repeated in the input keeps its last
   * value.
   */
  override fun fromJson(reader: JsonReader): LockInfo {
    var lockName: String? = null
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
    var lockId: String? = null
    var houseId: String? = null
    var bridgeId: String? = null
    var doorbellId: String? = null
    var keypadId: String? = null
    var timeZone: String? = null
    var batteryWarningPopup: BatteryWarningPopupData? = null
    var remoteOperateSecret: String? = null
    var homeKitSetupPayload: String? = null
    var macAddress: String? = null
    var serialNumber: String? = null
    var pubsubChannel: String? = null
    var accessSchedulesAllowed: Boolean? = null
    var messagingProtocol: String? = null
    var messagingUrl: String? = null
    var doorStateOpenTimeout: Int? = null
    var module: ModuleInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> lockName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lockName", "lockName", reader)
        1 -> createdAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
        2 -> updatedAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
        3 -> lockId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lockId", "lockID", reader)
        // Optional keys accept null directly, so a later null for the same key clears an earlier
        // value.
        4 -> houseId = nullableStringAdapter.fromJson(reader)
        5 -> bridgeId = nullableStringAdapter.fromJson(reader)
        6 -> doorbellId = nullableStringAdapter.fromJson(reader)
        7 -> keypadId = nullableStringAdapter.fromJson(reader)
        8 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone",
            "timeZone", reader)
        9 -> batteryWarningPopup = batteryWarningPopupAdapter.fromJson(reader)
        10 -> remoteOperateSecret = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("remoteOperateSecret", "remoteOperateSecret", reader)
        11 -> homeKitSetupPayload = nullableStringAdapter.fromJson(reader)
        12 -> macAddress = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("macAddress", "macAddress", reader)
        13 -> serialNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serialNumber", "serialNumber", reader)
        14 -> pubsubChannel = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pubsubChannel", "pubsubChannel", reader)
        15 -> accessSchedulesAllowed = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("accessSchedulesAllowed", "accessSchedulesAllowed", reader)
        16 -> messagingProtocol = nullableStringAdapter.fromJson(reader)
        17 -> messagingUrl = nullableStringAdapter.fromJson(reader)
        18 -> doorStateOpenTimeout = integerAdapter.fromJson(reader)
        19 -> module = moduleInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name is already consumed, so the value must be skipped too, or the reader would be
          // left at a value when the loop next expects a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked in constructor-argument order, so the first absent one is
    // reported: for input {"lockName":"A"} lockName passes and the throw comes for createdAt.
    // Optional properties pass through as read and are null when absent.
    return LockInfo(
        lockName = lockName ?: throw Util.missingProperty("lockName", "lockName", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
        lockId = lockId ?: throw Util.missingProperty("lockId", "lockID", reader),
        houseId = houseId,
        bridgeId = bridgeId,
        doorbellId = doorbellId,
        keypadId = keypadId,
        timeZone = timeZone ?: throw Util.missingProperty("timeZone", "timeZone", reader),
        batteryWarningPopup = batteryWarningPopup,
        remoteOperateSecret = remoteOperateSecret ?:
            throw Util.missingProperty("remoteOperateSecret", "remoteOperateSecret", reader),
        homeKitSetupPayload = homeKitSetupPayload,
        macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
        serialNumber = serialNumber ?:
            throw Util.missingProperty("serialNumber", "serialNumber", reader),
        pubsubChannel = pubsubChannel ?:
            throw Util.missingProperty("pubsubChannel", "pubsubChannel", reader),
        accessSchedulesAllowed = accessSchedulesAllowed ?:
            throw Util.missingProperty("accessSchedulesAllowed", "accessSchedulesAllowed", reader),
        messagingProtocol = messagingProtocol,
        messagingUrl = messagingUrl,
        doorStateOpenTimeout = doorStateOpenTimeout,
        module = module
    )
  }

  /**
   * Writes every key, required or optional, in the same order as the options table. For a null
   * optional value, the writer's null-serialization setting decides whether the key appears in the
   * output. A null LockInfo itself is rejected, because this adapter does not handle null on its
   * own.
   */
  override fun toJson(writer: JsonWriter, value: LockInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lockName")
    stringAdapter.toJson(writer, value.lockName)
    writer.name("createdAt")
    dateTimeAdapter.toJson(writer, value.createdAt)
    writer.name("updatedAt")
    dateTimeAdapter.toJson(writer, value.updatedAt)
    writer.name("lockID")
    stringAdapter.toJson(writer, value.lockId)
    writer.name("houseID")
    nullableStringAdapter.toJson(writer, value.houseId)
    writer.name("bridgeID")
    nullableStringAdapter.toJson(writer, value.bridgeId)
    writer.name("doorbellID")
    nullableStringAdapter.toJson(writer, value.doorbellId)
    writer.name("keypadID")
    nullableStringAdapter.toJson(writer, value.keypadId)
    writer.name("timeZone")
    stringAdapter.toJson(writer, value.timeZone)
    writer.name("batteryWarningPopup")
    batteryWarningPopupAdapter.toJson(writer, value.batteryWarningPopup)
    writer.name("remoteOperateSecret")
    stringAdapter.toJson(writer, value.remoteOperateSecret)
    writer.name("homeKitSetupPayload")
    nullableStringAdapter.toJson(writer, value.homeKitSetupPayload)
    writer.name("macAddress")
    stringAdapter.toJson(writer, value.macAddress)
    writer.name("serialNumber")
    stringAdapter.toJson(writer, value.serialNumber)
    writer.name("pubsubChannel")
    stringAdapter.toJson(writer, value.pubsubChannel)
    writer.name("accessSchedulesAllowed")
    booleanAdapter.toJson(writer, value.accessSchedulesAllowed)
    writer.name("messagingProtocol")
    nullableStringAdapter.toJson(writer, value.messagingProtocol)
    writer.name("messagingURL")
    nullableStringAdapter.toJson(writer, value.messagingUrl)
    writer.name("doorStateOpenTimeout")
    integerAdapter.toJson(writer, value.doorStateOpenTimeout)
    writer.name("module")
    moduleInfoAdapter.toJson(writer, value.module)
    writer.endObject()
  }

  /**
   * The capacity 30 is the exact length of the result: GeneratedJsonAdapter( is 21 characters,
   * LockInfo 8 and the closing parenthesis 1.
   */
  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("LockInfo").append(')')
  }
}
