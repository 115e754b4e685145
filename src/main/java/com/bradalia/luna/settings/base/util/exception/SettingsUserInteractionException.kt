package com.bradalia.luna.settings.base.util.exception

/**
 * A settings screen failed while handling a user interaction.
 */
class SettingsUserInteractionException(message: String, cause: Throwable? = null) : Exception(message, cause)
