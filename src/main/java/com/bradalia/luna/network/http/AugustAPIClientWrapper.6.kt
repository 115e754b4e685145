package com.bradalia.luna.network.http

import com.bradalia.luna.model.augustaccess.PartnersOAuthData
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalCredentialResponse
import com.bradalia.luna.network.http.model.PartnerFeatureResources
import com.bradalia.luna.network.http.response.PartnerFeatureResourcesResponse
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiResult
import unnamed.SuccessResponse
import unnamed.ok
import unnamed.orDefault

/**
 * Every call turns thrown exceptions into failure values but rethrows CancellationException, so a
 * cancelled coroutine still stops instead of reporting a failure.
 */
class AugustAPIClientWrapper constructor(
    private var api: LunaApiService
) {

    suspend fun getPandoraExternalPin(
        keypadId: String,
        otherUserId: String?,
        requestBody: GetExternalPinRequestBody
    ): Result<PandoraExternalCredentialResponse> {
        val apiResponse: ApiResponse<PandoraExternalCredentialResponse> = try {
            ApiResponse.fromResponse(api.getExternalPins(keypadId, otherUserId, requestBody))
        } catch (e: CancellationException) {
            // Cancellation is passed on instead of becoming an error response.
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        // All three response kinds are covered, and an empty response becomes a Failure with its
        // own message rather than a Success.
        return when(apiResponse) {
            is SuccessResponse -> Result.Success(apiResponse.body)
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("send api error - getPandoraExternalPin"))
            is ApiEmpty -> Result.Failure(Error("send api empty - getPandoraExternalPin"))
        }
    }

    /**
     * Only the alert's schedule is sent. The other fields of smartAlert are not passed to the
     * request.
     */
    suspend fun updateSmartAlert(smartAlert: SmartAlert, alertId: String) = wrapResult {
        api.updateSmartAlertRule(smartAlert.schedule, alertId)
    }

    /**
     * This returns the raw ApiResponse instead of a Result, so callers must handle the empty case
     * themselves.
     */
    suspend fun disconnectBridge(bridgeId: String): ApiResponse<Unit> =
        try {
            ApiResponse.fromResponse(api.deleteBridge(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }

    /**
     * On success, callers get only the features list and the wrapping response object is dropped.
     */
    suspend fun getPartnerFeatureResources(partnerId: String): ApiResult<List<PartnerFeatureResources>, Throwable> {
        val result: ApiResult<PartnerFeatureResourcesResponse, Throwable> = wrapResult {
            api.getPartnerFeatureResources(partnerId)
        }
        if (result.isOk) {
            return ok(result.value.features)
        }
        // A failed result holds no value, so only its value type changes.
        @Suppress("UNCHECKED_CAST")
        return result as ApiResult<List<PartnerFeatureResources>, Throwable>
    }

    // Requests a firmware update for the doorbell.
    suspend fun startFirmwareUpdate(doorbellId: String): ApiResponse<Unit> =
        try {
            ApiResponse.fromResponse(api.requestDoorbellFirmwareUpdate(doorbellId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }

    // This queries the Luna server to have the Coronado factory reset.
    suspend fun factoryResetCoronado(bridgeID: String): Result<Unit> {
        val response: ApiResponse<Unit> = try {
            ApiResponse.fromResponse(api.removeBridge(bridgeID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }

        // As in getPandoraExternalPin, an empty response counts as a failure, not a success.
        return when (response) {
            is SuccessResponse -> {
                Result.Success(response.body)
            }
            is ApiFailure -> Result.Failure(response.error.orDefault("factory reset coronado error"))
            is ApiEmpty -> Result.Failure(Error("factory reset coronado response empty"))
        }
    }

    suspend fun getPartnerOAuthUrl(partnerId: String): ApiResponse<PartnersOAuthData> {
        return try {
            // The platform is always sent as "android".
            ApiResponse.fromResponse(api.getPartnerOAuthData(partnerId, "android"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
    }

    suspend fun syncRemoteCredentialSettings(lockId: String): ApiResponse<SyncRequestResult> {
        return try {
            ApiResponse.fromResponse(api.syncLockCredentialSchedules(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
    }
}
