package com.bradalia.luna.settings.base.util.exception

/**
 * A settings screen failed while preparing the view model.
 */
class SettingsPreparationException(message: String, cause: Throwable? = null) : Exception(message, cause)
