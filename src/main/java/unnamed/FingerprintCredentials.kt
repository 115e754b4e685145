package unnamed

import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.credentials.Credential

internal suspend fun CredentialsRepo.getFingerprintCredential(
    lockId: String,
    userId: String,
): Result<Credential, AugustError> {
    // Typed loosely because it holds the raw fetch result first and the matched credential later.
    var result: Result<*, *> = getCredentials(lockId, Credential.Type.e).toResult()
    if (result.isFailure) {
        // A failed fetch becomes API_FAILURE, keeping the original error as root cause.
        result = failure(
            AugustInternalOperationException(
                errorCode = AugustInternalOperationException.b.API_FAILURE,
                rootCause = result.error as Throwable
            )
        )
    }
    // Loaded credentials are searched before deleting ones; both count as existing.
    if (result.isSuccess) {
        @Suppress("UNCHECKED_CAST")
        val map = result.value as Map<Credential.a, List<Credential>>
        // Check if there is a actual credential or one in the deleting state
        result = success(
            (map.getOrDefault(Credential.a.LOADED, emptyList()) +
                    map.getOrDefault(Credential.a.DELETING, emptyList())).firstOrNull {
                it.a() == lockId && it.type == Credential.Type.e && it.userId == userId
            }
        )
    }
    // No match is reported as SETTING_VALUE_IS_NULL instead of a success holding null.
    if (result.isSuccess && result.value == null) {
        return failure(
            AugustInternalOperationException(
                AugustInternalOperationException.b.SETTING_VALUE_IS_NULL,
                "Credentials for $lockId are empty"
            )
        )
    }
    // Here result is either a failure or a non-null credential.
    @Suppress("UNCHECKED_CAST")
    return result as Result<Credential, AugustError>
}
