/*
 * Converts between JSON objects and ModuleInfo values with Moshi's streaming API, in the same way
 * as the lock adapter. Keys are matched to the options table by index and unknown keys are
 * skipped. The required type key is enforced against both an explicit null and absence. Output
 * always writes type and then status.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ModuleInfo>() {
  val options: JsonReader.Options = JsonReader.Options.of("type", "status")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  /**
   * status may be absent or null and then stays null; a repeated key keeps its last value, and
   * type is checked only after the object is closed.
   */
  override fun fromJson(reader: JsonReader): ModuleInfo {
    var type: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        1 -> status = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ModuleInfo(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        status = status
    )
  }

  override fun toJson(writer: JsonWriter, value: ModuleInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  /**
   * 32 is the exact length of GeneratedJsonAdapter(ModuleInfo): 21 + 10 + 1 characters.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("ModuleInfo").append(')')
  }
}
