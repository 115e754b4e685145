package com.bradalia.luna.ui.smartAlerts

/**
 * Progress of saving a smart alert.
 */
sealed class SaveStatus {
    data object Saving : SaveStatus()
    data class Saved(val ruleId: String?) : SaveStatus()
    data class SaveFailed(val error: Throwable?) : SaveStatus()
}

/** Reads a save status for the smart alert screen; null means nothing was saved yet. */
object CreateOrUpdateResult {
    fun isInProgress(status: SaveStatus?) = status is SaveStatus.Saving

    fun isSuccess(status: SaveStatus?) = status is SaveStatus.Saved

    fun isFailure(status: SaveStatus?) = status is SaveStatus.SaveFailed
}
