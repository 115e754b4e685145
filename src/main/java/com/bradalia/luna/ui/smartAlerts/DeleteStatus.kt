package com.bradalia.luna.ui.smartAlerts

/**
 * Progress of deleting a smart alert.
 */
sealed class DeleteStatus {
    data object Deleting : DeleteStatus()
    data object Deleted : DeleteStatus()
    data class DeleteFailed(val error: Throwable?) : DeleteStatus()
}

/** Reads a delete status for the smart alert screen; null means no delete was started. */
object DeleteResult {
    fun isInProgress(status: DeleteStatus?) = status is DeleteStatus.Deleting

    fun isSuccess(status: DeleteStatus?) = status is DeleteStatus.Deleted

    fun isFailure(status: DeleteStatus?) = status is DeleteStatus.DeleteFailed
}
