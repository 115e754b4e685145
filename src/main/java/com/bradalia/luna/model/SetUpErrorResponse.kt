/*
 * Carries an error's name, title and body from JSON, all nullable so any missing key is allowed,
 * and is parcelable for passing between Android components.
 */
package com.bradalia.luna.model

import android.os.Parcelable
import unnamed.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SetUpErrorResponse(
    @SerializedName("name")
    val name: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("body")
    val body: String?,
) : Parcelable
