/*
 * Holds a lock's battery warning popup; state, title and message are all nullable, so missing keys
 * become null.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatteryWarningPopupData(@Json(name = "state") val state: String?,
                                   @Json(name = "title") val title: String?,
                                   @Json(name= "message") val message: String?)
