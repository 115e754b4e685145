package com.bradalia.luna.network.http

import com.bradalia.luna.model.CheckAutoVerificationEmail
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.models.AssociateKeypadToLockModel
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiResult
import unnamed.AugustUtils
import unnamed.AutoVerificationEmailResult
import unnamed.DynamicBannerMessages
import unnamed.GsonProvider
import unnamed.SuccessResponse
import unnamed.ib9
import unnamed.iya
import unnamed.lrb
import unnamed.orDefault

class AugustAPIClientWrapper(private var api: LunaApiService) {
  companion object {
    /**
     * Companion lateinit fields are shared by every instance and must be assigned before first
     * use, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var logger: iya
    lateinit var dispatcher: lrb

    private var requestCounter = 0L
  }

  suspend fun changeUserAccessTypeForLock(
    userId: String,
    lockId: String,
    hasKeysFieldFlag: String
  ): ApiResult<Unit, Throwable> = wrapResult {
    // The service takes the lock id before the user id, the reverse of this method's parameters.
    api.removeLockUserAccess(
      lockId,
      userId,
      hasKeysFieldFlag
    )
  }

  suspend fun associateKeypadToLock(
    keypadSerialNumber: String,
    selectedLockID: String
  ): Result<AssociateKeypadToLockModel> {
    val keypadModel = ib9().apply {
      D("serialNumber", keypadSerialNumber)
      D("lockID", selectedLockID)
      // Every keypad created here is flagged as supporting encryption.
      C("supportsEncryption", true)
    }

    // Rethrowing cancellation lets coroutine cancellation propagate; any other exception becomes
    // an ApiFailure, so callers get a Result instead of a throw.
    val response = try {
      ApiResponse.fromResponse(api.createKeypad(keypadModel))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.fromException(e, null)
    }

    // The three branches cover every response kind, and each maps to a Success or a Failure with
    // its own message.
    return when (response) {
      is SuccessResponse ->
        Result.Success(response.body)
      is ApiEmpty ->
        Result.Failure(Error("send api empty - associateKeypadToLock"))
      is ApiFailure ->
        Result.Failure(
          response.throwable.orDefault("send api error - associateKeypadToLock")
        )
    }
  }

  /**
   * Same catch order as the other calls: cancellation is rethrown before the general Exception
   * handler can wrap it.
   */
  suspend fun removeUserFromLock(userId: String, lockId: String): ApiResponse<Unit> = try {
    // This call takes the user id first, unlike removeLockUserAccess.
    ApiResponse.fromResponse(api.deleteLockUser(userId, lockId))
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    ApiResponse.fromException(e, null)
  }

  /**
   * Named arguments keep the two string ids from being swapped when unwrapped.
   */
  suspend fun removeUserFromLockByIds(userId: UserId, lockId: DeviceId): ApiResponse<Unit> =
    removeUserFromLock(lockId = lockId.id, userId = userId.id)

  suspend fun getDoorbell(doorbellID: String): ApiResponse<DoorbellDto> = try {
    ApiResponse.fromResponse(api.getDoorbellInfo(doorbellID))
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    ApiResponse.fromException(e, null)
  }

  suspend fun getDoorbell(deviceId: DeviceId): ApiResult<DoorbellDto, Throwable> =
    wrapResult { api.getDoorbellInfo(deviceId.id) }

  suspend fun removeUserFromDoorbell(userId: UserId, deviceId: DeviceId): ApiResult<Unit, Throwable> =
    wrapResult {
      // The device id is passed before the user id.
      api.deleteDoorbellUserAccess(deviceId.id, userId.id)
    }

  suspend fun checkAutoVerificationEmail(idType: String, email: String):
          Result<AutoVerificationEmailResult> {
    val response = try {
      ApiResponse.fromResponse(api.verifyIdentifier(idType, email))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.fromException(e, null)
    }

    return when (response) {
      is SuccessResponse -> {
        var loginResponseJson: String? = null
        var accessToken: String? = null

        // The access token header is a JWT whose payload holds the login response
        response.headers.e("x-august-access-token")?.let {
          loginResponseJson = AugustUtils.decodeJwtPayload(it)
          accessToken = it
        } ?: run {
          val throwable = Exception("check email auto verify response access token is null")
          Result.Failure(throwable)
        }

        val loginResponse = GsonProvider.gson.m(
          loginResponseJson,
          AugustAPIClient.LoginResponse::class.java
        )

        val checkEmailResponse = GsonProvider.gson.m(
          response.body.string(),
          CheckAutoVerificationEmail::class.java
        )

        // A missing access token header ends as a Failure here even when the body parsed.
        accessToken?.let {
          Result.Success(
            AutoVerificationEmailResult(
              checkEmailResponse.verified,
              loginResponse,
              it
            )
          )
        } ?: run {
          val throwable = Exception("check email auto verify response access token is null")
          Result.Failure(throwable)
        }
      }
      is ApiEmpty -> {
        val throwable = Exception("check email auto verify response is empty")
        Result.Failure(throwable)
      }
      is ApiFailure -> {
        val throwable =
          response.throwable.orDefault("check email auto verify response error")
        Result.Failure(throwable)
      }
    }
  }

  suspend fun getDynamicBannerMessages(alarmId: String):
      Result<DynamicBannerMessages> {
    val response = try {
      ApiResponse.fromResponse(api.getAlarmStatus(alarmId))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.fromException(e, null)
    }

    return when (response) {
      is SuccessResponse ->
        Result.Success(response.body)
      is ApiFailure ->
        Result.Failure(
          response.throwable.orDefault("Error getting dynamic banner messages")
        )
      is ApiEmpty ->
        Result.Failure(
          Exception("Error getting dynamic banner messages, empty response")
        )
    }
  }
}
