package com.bradalia.luna.model.capability

import unnamed.JsonKey

/**
 * The JsonKey strings are the wire values, so renaming a constant does not change the JSON.
 */
enum class AutoCloseCapability {
    @JsonKey("none")
    NONE,

    @JsonKey("timed")
    TIMED,

    @JsonKey("instant")
    INSTANT,
}
