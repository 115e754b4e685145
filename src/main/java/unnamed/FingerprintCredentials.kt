package unnamed

import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.credentials.Credential

internal suspend fun CredentialsRepo.getFingerprintCredential(
    lockId: String,
    userId: String,
): Result<Credential, AugustError> {
    // First commit's minified names: Type.e = Finger (this file fetches fingerprints), Credential.a =
    // CredentialState, a() = lockId, AugustInternalOperationException.b = ErrorCode.
    // Typed loosely because it holds the raw fetch result first and the matched credential later.
    var result: Result<*, *> = getCredentials(lockId, Credential.Type.Finger).toResult()
    if (result.isFailure) {
        // A failed fetch becomes API_FAILURE, keeping the original error as root cause.
        result = failure(
            AugustInternalOperationException(
                errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                cause = result.error as Throwable
            )
        )
    }
    // Loaded credentials are searched before deleting ones; both count as existing.
    if (result.isSuccess) {
        @Suppress("UNCHECKED_CAST")
        val map = result.value as Map<Credential.CredentialState, List<Credential>>
        // Check if there is a actual credential or one in the deleting state
        result = success(
            (map.getOrDefault(Credential.CredentialState.LOADED, emptyList()) +
                    map.getOrDefault(Credential.CredentialState.DELETING, emptyList())).firstOrNull {
                it.lockId == lockId && it.type == Credential.Type.Finger && it.userId == userId
            }
        )
    }
    // No match is reported as SETTING_VALUE_IS_NULL instead of a success holding null.
    if (result.isSuccess && result.value == null) {
        return failure(
            AugustInternalOperationException(
                AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                "Credentials for $lockId are empty"
            )
        )
    }
    // Here result is either a failure or a non-null credential.
    @Suppress("UNCHECKED_CAST")
    return result as Result<Credential, AugustError>
}
