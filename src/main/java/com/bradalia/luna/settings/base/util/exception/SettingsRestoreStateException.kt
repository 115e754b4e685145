package com.bradalia.luna.settings.base.util.exception

/**
 * A settings screen failed while restoring the view model state.
 */
class SettingsRestoreStateException(message: String, cause: Throwable? = null) : Exception(message, cause)
