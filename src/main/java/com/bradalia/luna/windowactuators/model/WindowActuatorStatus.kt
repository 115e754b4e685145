package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Holds the API's "current" status field, which is declared non-null.
 */
data class WindowActuatorStatus(
    @ApiFieldName("current") var current: String
)
