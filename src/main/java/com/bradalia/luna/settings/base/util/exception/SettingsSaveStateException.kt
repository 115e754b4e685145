package com.bradalia.luna.settings.base.util.exception

/**
 * A settings screen failed while saving the view model state.
 */
class SettingsSaveStateException(message: String, cause: Throwable? = null) : Exception(message, cause)
