package com.bradalia.luna.model.livedata

/**
 * Where the loading of a Resource stands.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    DENIED
}
