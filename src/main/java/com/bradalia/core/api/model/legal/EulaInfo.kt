/*
 * Moshi maps the JSON keys approved, documents and optional to a flag and two string lists.
 */
package com.bradalia.core.api.model.legal

import com.squareup.moshi.Json

data class EulaInfo(@Json(name = "approved") val isApproved: Boolean,
                    @Json(name = "documents") val documents: List<String>,
                    @Json(name = "optional") val isOptional: List<String>)
