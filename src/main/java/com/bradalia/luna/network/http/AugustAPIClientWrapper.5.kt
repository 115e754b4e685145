package com.bradalia.luna.network.http

import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.model.schedule.SmartAlertCreateResponse
import com.bradalia.luna.ui.setup.barcode2.models.CompatibleLocksModel
import com.bradalia.luna.utils.Result
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.Outcome
import unnamed.orDefault

/**
 * Adapts LunaApiService calls, but each method picks its own return type, so callers must match on
 * Outcome, Result or ApiResponse accordingly.
 */
class AugustAPIClientWrapper(private val api: LunaApiService) {

    companion object {
        private val logger by logyLazy { errorReporter }
        private val dispatcher by unconfinedNamed
        private var requestCounter = 0L
    }

    suspend fun smartAlertCreateSmartAlert(
        smartAlert: SmartAlert
    ): Outcome<SmartAlertCreateResponse, Throwable> {
        return wrapResult {
            val body = smartAlert.toJson()
            api.createSmartAlert(body)
        }
    }

    suspend fun smartAlertGetSmartAlerts(houseId: String): Outcome<List<SmartAlert>, Throwable> {
        return wrapResult { api.getSmartAlertRules(houseId) }
    }

    suspend fun smartAlertDeleteSmartAlert(smartAlertId: String): Outcome<Unit, Throwable> {
        return wrapResult { api.deleteSmartAlertRule(smartAlertId) }
    }

    suspend fun deleteKeypad(keypadId: String): Result<Unit> {
        // An empty response counts as a failure even though deletion carries only Unit, so only
        // ApiSuccess means the keypad was removed.
        return when (val response = ApiResponse.from { api.removeKeypad(keypadId) }) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiFailure -> Result.Failure(response.error.orDefault("Error Deleting Keypad"))
            is ApiEmpty -> Result.Failure(Exception("Error Deleting Keypad: Empty Response"))
        }
    }

    /**
     * Unlike deleteKeypad, the raw ApiResponse is returned, so the caller must handle ApiEmpty and
     * ApiFailure itself.
     */
    suspend fun deleteDoorbell(doorbellID: String): ApiResponse<Unit> {
        return ApiResponse.from { api.removeDoorbell(doorbellID) }
    }

    suspend fun deleteLockFromCoronado(bridgeId: String, lockId: String): Result<Unit> {
        return when (
            val removeLockFromCoronadoResponse = ApiResponse.from {
                api.removeBridgeLock(bridgeId, lockId)
            }
        ) {
            is ApiSuccess -> {
                val unit = removeLockFromCoronadoResponse.body
                Result.Success(unit)
            }
            is ApiEmpty -> {
                // Empty is treated as failure here too; only ApiSuccess yields Result.Success.
                Result.Failure(Error("delete lock from coronado response empty"))
            }
            is ApiFailure -> {
                val errorInfo = removeLockFromCoronadoResponse.error
                Result.Failure(errorInfo.orDefault("delete lock from coronado error"))
            }
        }
    }

    suspend fun getMyApps(): ApiResponse<List<AugustAPIClient.MyAppsResponse>> {
        return ApiResponse.from { api.getMyAppsSuspend() }
    }

    suspend fun getModuleCompatibleLocks(moduleSerialNumber: String): Result<List<CompatibleLocksModel>> {
        // An empty response becomes a failure rather than an empty list, so Success always carries
        // a body from the server.
        return when (val compatibleLocksResponse = ApiResponse.from { api.getCompatibleLocks(moduleSerialNumber) }) {
            is ApiSuccess -> Result.Success(compatibleLocksResponse.body)
            is ApiEmpty -> Result.Failure(
                Error("Invalid Empty Response for Modules Compatible Locks")
            )
            is ApiFailure -> Result.Failure(
                Error(
                    compatibleLocksResponse.error.orDefault(
                        "Error Fetching the Modules Compatible Locks"
                    )
                )
            )
        }
    }
}
