/*
 * Holds a module's required type and optional status, read from JSON keys of the same names.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModuleInfo(
  @Json(name = "type")
  val type: String,
  @Json(name = "status")
  val status: String?
)
