package com.bradalia.luna.windowactuators.model.settings

/**
 * The cases hold no detail, so neither the rejected name nor a length limit is reported.
 * DuplicateError's recommendations (read by the custom location screen) stay empty: no file
 * shows where suggested names come from.
 */
sealed class SetCustomLocationError : Throwable() {
    object DuplicateError : SetCustomLocationError() {
        val recommendations: List<LocationRecommendation> = emptyList()
    }
    object LengthError : SetCustomLocationError()
    object OtherError : SetCustomLocationError()
}

/** A suggested location name. */
class LocationRecommendation(val option: String)
