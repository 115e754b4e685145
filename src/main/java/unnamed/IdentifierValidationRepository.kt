/*
 * Wraps the API client's auto-verification email check. An HTTP 401 failure becomes
 * UnauthorizedException and other results pass through. A CompletableFuture variant serves callers
 * outside coroutines.
 */
package unnamed

import com.bradalia.luna.model.VerificationModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import retrofit2.HttpException

class IdentifierValidationRepository(private val apiClientWrapper: AugustAPIClientWrapper) {
    suspend fun checkAutoVerificationEmail(verificationModel: VerificationModel, email: String): Result<AutoVerificationEmailResponse> {
        // Sends the verification model's raw value along with the email. A success result is
        // returned as the same object.
        return when (val result = apiClientWrapper.checkAutoVerificationEmail(verificationModel.value, email)) {
            is Result.Failure -> {
                val exception = result.exception
                if (exception is HttpException) {
                    // Only HTTP 401 becomes UnauthorizedException. Other codes and non-HTTP failures
                    // keep the original exception.
                    when (exception.code()) {
                        401 -> Result.Failure(UnauthorizedException)
                        else -> Result.Failure(result.exception)
                    }
                } else {
                    Result.Failure(result.exception)
                }
            }

            is Result.Success -> {
                result
            }
        }
    }

    fun checkAutoVerificationEmailAsync(
        verificationModel: VerificationModel,
        email: String,
        ): CompletableFuture<Result<AutoVerificationEmailResponse>> {
        // Runs the suspend call in GlobalScope, so it is not cancelled with any caller's coroutine
        // scope. Cancelling the returned future is what stops it.
        return GlobalScope.future { checkAutoVerificationEmail(verificationModel, email) }
    }
}
