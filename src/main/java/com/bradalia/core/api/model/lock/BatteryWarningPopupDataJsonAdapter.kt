/*
 * Reads and writes BatteryWarningPopupData as a JSON object for Moshi. fromJson walks the object's
 * keys and matches each one against options by index. One nullable String adapter reads the values
 * for all three fields. A key seen twice keeps its last value, a missing key leaves its field
 * null, and an unknown key is skipped along with its value. toJson writes state, title and message
 * in that order, and it throws for a null popup instead of writing JSON null.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BatteryWarningPopupDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BatteryWarningPopupData>() {
  /**
   * The order here sets the indices 0, 1 and 2 that fromJson matches in its when.
   */
  val options: JsonReader.Options = JsonReader.Options.of("state", "title", "message")

  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "state")

  override fun fromJson(reader: JsonReader): BatteryWarningPopupData {
    var state: String? = null
    var title: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> state = nullableStringAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BatteryWarningPopupData(state = state, title = title, message = message)
  }

  override fun toJson(writer: JsonWriter, value: BatteryWarningPopupData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    nullableStringAdapter.toJson(writer, value.state)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("BatteryWarningPopupData").append(')')
  }
}
