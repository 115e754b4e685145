/*
 * Moshi maps the JSON keys language and country to these two strings.
 */
package com.bradalia.core.api.model.locale

import com.squareup.moshi.Json

data class LocaleInfo(@Json(name = "language") val language: String,
                      @Json(name = "country") val country: String)
