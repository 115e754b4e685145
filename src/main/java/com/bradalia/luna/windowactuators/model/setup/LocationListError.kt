/*
 * Sealed Throwable hierarchy of five singleton location-list failure cases, so a `when` over them
 * can be exhaustive.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class LocationListError : Throwable() {
    object OtherError: LocationListError()

    object InvalidHouseIdError: LocationListError()

    object ForbiddenError: LocationListError()

    object HouseNotFoundError: LocationListError()

    object WrongIdError: LocationListError()
}
