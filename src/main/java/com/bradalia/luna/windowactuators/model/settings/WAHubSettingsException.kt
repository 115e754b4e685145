/*
 * Four singleton failures for hub settings and notification reads; each is one shared object, so
 * it keeps the stack trace captured when it is first used.
 */
package com.bradalia.luna.windowactuators.model.settings

sealed class WAHubSettingsException : Throwable() {
    object GetWindowActuatorHubSettingsException : WAHubSettingsException()
    object GetWindowActuatorNotificationException : WAHubSettingsException()
    object OfflineNotificationException : WAHubSettingsException()
    object ObstructionDetectionNotificationException : WAHubSettingsException()
}
