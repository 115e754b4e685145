/*
 * Two singleton failure cases for location lists, holding no message or cause.
 */
package com.bradalia.luna.windowactuators.model.settings

sealed class LocationListError : Throwable() {
    object FetchLocationError : LocationListError()
    object WrongIdError : LocationListError()
}
