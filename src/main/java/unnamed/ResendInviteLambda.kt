package unnamed

import android.telephony.PhoneNumberUtils
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.tallevo.device.core.model.DeviceId
import retrofit2.HttpException

/**
 * Resends an invitation to an access user that is an Invitation.
 * @throws [InviteUserException] if an error occurs.
 */
suspend fun resendInvite(
    destinationPhoneNumber: String,
    accessControlManager: AccessControlManager,
    deviceId: DeviceId
) {
    // Normalizing strips formatting, so "(555) 123-4567" and "5551234567" match the stored
    // invitation number.
    val number = PhoneNumberUtils.normalizeNumber(destinationPhoneNumber)
    val result = accessControlManager.getUsers(deviceId, false)

    // Only Invitation users are searched and the first match wins; no match throws NOT_FOUND.
    val accessUser: AccessUser.Invitation = result.getOrThrow()
        .filterIsInstance<AccessUser.Invitation>()
        .firstOrNull { it.phoneNumber == number }
        ?: throw InviteUserException(InviteUserException.InviteFailureReason.NOT_FOUND)

    val augustDevicesService = accessControlManager.augustApi
    val resendInviteResult = augustDevicesService.resendSmsInvite(deviceId, accessUser.invitationId)

    if (resendInviteResult.isSuccess) return

    // On failure the exception is never null, so the assertion holds.
    resendInviteResult.exceptionOrNull()!!.let { exception ->
        val message = exception.message
        // Only an HttpException whose message mentions TooManyRequests is mapped; every other
        // failure propagates unchanged.
        if (message != null &&
            exception is HttpException &&
            message.contains("TooManyRequests")
        ) {
            throw InviteUserException(InviteUserException.InviteFailureReason.TOO_MANY_REQUESTS)
        }

        throw exception
    }
}
