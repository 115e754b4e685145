/*
 * Decides whether an operation on a lock needs the user to authenticate, and runs the system
 * biometric or device-credential prompt. authenticationRequired checks connectivity, fetches the
 * lock's policy through the API client and lets evaluateOperation read the matching policy flag.
 * authenticateFragment and authenticateActivity check canAuthenticate, build the prompt and
 * suspend until the callback from createAuthenticationCallback resumes them. Outcomes come back as
 * Result values rather than thrown exceptions, and nothing is kept between calls besides the
 * injected context and API client.
 */
package com.bradalia.luna.system.authentication

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bradalia.luna.R
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result as ApiResult
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.AppPreferences
import unnamed.AppUtils as ConnectivityUtils
import unnamed.Logger2
import unnamed.LoggerFactory4
import unnamed.Result
import unnamed.failure
import unnamed.success

class Authenticator(
    private val context: Context,
    private val apiClient: AugustAPIClientWrapper
) {
    companion object {
        private val logger: Logger2 = LoggerFactory4.getLogger(Authenticator::class.java)
    }

    /**
     * A bitwise OR, so either a strong biometric or the device PIN, pattern or password is
     * accepted. canAuthenticate and buildPromptInfo both use it, so the capability check matches
     * what the prompt will accept.
     */
    private fun getAllowedAuthenticators(): Int =
        DEVICE_CREDENTIAL or BIOMETRIC_STRONG

    /**
     * Suspends the calling coroutine until the fragment-hosted prompt ends in an error or a
     * success; a single unrecognised attempt does not resume it.
     */
    suspend fun authenticateFragment(
        fragment: Fragment,
        operation: AuthenticationOperation
    ): Result<Unit, AuthenticationResult> = suspendCoroutine { continuation ->
        val canAuthenticateResult = canAuthenticate()
        // When canAuthenticate reports the device cannot authenticate, the coroutine resumes at
        // once and no prompt is shown.
        if (canAuthenticateResult.isFailure) {
            continuation.resume(failure(AuthenticationResult.SuccessResult))
        } else {
            val promptInfo = buildPromptInfo(operation)
            // BiometricPrompt delivers its callbacks through this main-thread executor.
            val executor = getMainExecutor()

            createFragmentPrompt(
                fragment,
                executor,
                createAuthenticationCallback(continuation)
            ).authenticate(promptInfo)
        }
    }

    /**
     * Same flow as authenticateFragment, with the prompt attached to an activity instead of a
     * fragment.
     */
    suspend fun authenticateActivity(
        activity: FragmentActivity,
        operation: AuthenticationOperation
    ): Result<Unit, AuthenticationResult> = suspendCoroutine { continuation ->
        val canAuthenticateResult = canAuthenticate()
        if (canAuthenticateResult.isFailure) {
            continuation.resume(failure(AuthenticationResult.SuccessResult))
        } else {
            val promptInfo = buildPromptInfo(operation)
            val executor = getMainExecutor()

            createActivityPrompt(
                activity,
                executor,
                createAuthenticationCallback(continuation)
            ).authenticate(promptInfo)
        }
    }

    /**
     * Bridges BiometricPrompt's callbacks to the suspended continuation. Errors, including the
     * user cancelling, resume with FailedResult, and success resumes with Unit.
     */
    private fun createAuthenticationCallback(continuation: Continuation<Result<Unit, AuthenticationResult>>): BiometricPrompt.AuthenticationCallback {
        // A suspendCoroutine continuation throws IllegalStateException on a second resume. So
        // whichever of error or success arrives first wins, and later callbacks are ignored.
        val isProcessed = AtomicBoolean(false)

        return object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                if (!isProcessed.getAndSet(true)) {
                    continuation.resume(failure(AuthenticationResult.FailedResult))
                }
            }

            // A non-matching attempt leaves the prompt open for another try, so the continuation
            // is not resumed here.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                logger.info("Authentication attempt not recognized, prompt remains open")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                if (!isProcessed.getAndSet(true)) {
                    continuation.resume(success(Unit))
                }
            }
        }
    }

    /**
     * Turns a canAuthenticate status code into its constant name for the log; any code outside the
     * six listed reads as UNKNOWN ERROR.
     */
    private fun describeError(code: Int): String {
        return when (code) {
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> "BIOMETRIC_STATUS_UNKNOWN"
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> "BIOMETRIC_ERROR_NONE_ENROLLED"
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> "BIOMETRIC_ERROR_HW_UNAVAILABLE"
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> "BIOMETRIC_ERROR_NO_HARDWARE"
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED"
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> "BIOMETRIC_ERROR_UNSUPPORTED"
            else -> "UNKNOWN ERROR"
        }
    }

    private fun getMainExecutor(): Executor {
        return ContextCompat.getMainExecutor(context)
    }

    /**
     * The subtitle fills the authentication_for_x format with the operation's own string; for
     * example, a ViewPinsOperation puts the view_pins text into it. No negative button is set,
     * which BiometricPrompt requires when DEVICE_CREDENTIAL is allowed.
     */
    private fun buildPromptInfo(
        operation: AuthenticationOperation
    ): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.novapay_text))
            .setSubtitle(context.getString(R.string.authentication_for_x, context.getString(operation.stringResId)))
            .setAllowedAuthenticators(getAllowedAuthenticators())
            .build()
    }

    /**
     * Gives success(true) or success(false) from the lock's policy. It gives an
     * AuthenticationError when connectivity, the policy call or the operation type prevents a
     * decision.
     */
    suspend fun authenticationRequired(
        lockId: String,
        operation: AuthenticationOperation
    ): Result<Boolean, AuthenticationError> {
        // Checked first, so an offline device fails fast with NoInternetError and the API is never
        // called.
        if (!ConnectivityUtils.isNetworkConnected(context)) {
            logger.error("No internet connection.")
            return failure(AuthenticationError.NoInternetError)
        }

        return try {
            // A returned ApiResult.Failure maps to PolicyApiError below, while exceptions thrown
            // by the call go to the catch block.
            val result = apiClient.getLockPolicyResponseCoroutines(lockId)
            return when (result) {
                is ApiResult.Success -> {
                    val policyResponse = result.value
                    // Passes evaluateOperation's answer through unchanged, including its
                    // UnsupportedOperation error for SettingOperation.
                    val shouldAuthenticateResult = evaluateOperation(operation, policyResponse)
                    if (shouldAuthenticateResult.isSuccess) {
                        success(shouldAuthenticateResult.value!!)
                    } else {
                        logger.info("Error checking operation.")
                        failure(shouldAuthenticateResult.error!!)
                    }
                }

                is ApiResult.Failure -> {
                    logger.info("get policy api error due to ${result.error.localizedMessage}")
                    failure(AuthenticationError.PolicyApiError)
                }
            }
        } catch (e: Exception) {
            logger.error("Error Fetching Lock Policy API due to ${e.localizedMessage}")
            // A DNS lookup failure thrown during the call is reported like having no connection;
            // any other exception becomes LockOperationError.
            val error = if (e is UnknownHostException) {
                logger.error("No internet connection.")
                AuthenticationError.NoInternetError
            } else {
                logger.error("Error Making Lock Operation")
                AuthenticationError.LockOperationError
            }
            failure(error)
        }
    }

    @VisibleForTesting
    fun createFragmentPrompt(
        fragment: Fragment,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback
    ): BiometricPrompt = BiometricPrompt(fragment, executor, callback)

    @VisibleForTesting
    fun createActivityPrompt(
        activity: FragmentActivity,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback
    ): BiometricPrompt = BiometricPrompt(activity, executor, callback)

    /**
     * Asks BiometricManager whether the allowed authenticators can be used now. Any status other
     * than BIOMETRIC_SUCCESS, such as nothing enrolled or no hardware, is logged by name and
     * returned as a failure.
     */
    @VisibleForTesting
    fun canAuthenticate(): Result<Unit, AuthenticationResult> {
        val biometricManager = BiometricManager.from(context)

        return when (val biometricResult = biometricManager.canAuthenticate(getAllowedAuthenticators())) {
            BiometricManager.BIOMETRIC_SUCCESS -> success(Unit)
            else -> {
                logger.info(describeError(biometricResult))
                failure(AuthenticationResult.SuccessResult)
            }
        }
    }

    /**
     * RemoteOperation reads secureRemoteAccess and ViewPinsOperation reads hideEntryCodes. Both
     * give false whenever AppPreferences.isDebugNativeAuthenticationDisabled() is true. For
     * example, with that flag false and secureRemoteAccess true, a RemoteOperation yields
     * success(true).
     */
    private fun evaluateOperation(
        operation: AuthenticationOperation,
        lockPolicyResponse: LockPolicyResponse,
    ): Result<Boolean, AuthenticationError> = when (operation) {
        is AuthenticationOperation.RemoteOperation -> {
            // Checked before the policy, so when it is set no authentication is required, whatever
            // the lock policy says.
            if(AppPreferences.isDebugNativeAuthenticationDisabled()) {
                logger.info("native authentication is not enabled")
                success(false)}
            else{
                if (lockPolicyResponse.secureRemoteAccess) {
                    logger.info("Authentication required for remote operation: ${operation.lockAction}")
                    success(true)
                } else {
                    logger.info("Authentication not required for remote operation: ${operation.lockAction}")
                    success(false)
                }

            }

        }

        is AuthenticationOperation.ViewPinsOperation -> {
            if(AppPreferences.isDebugNativeAuthenticationDisabled()) {
                logger.info("native authentication is not enabled")
                success(false)}
            else{
                // Same rule as remote operations, with hideEntryCodes deciding instead of
                // secureRemoteAccess.
                if (lockPolicyResponse.hideEntryCodes) {
                    logger.info("Authentication is required to view pins")
                    success(true)
                } else {
                    logger.info("Authentication not required to view pins")
                    success(false)
                }
            }

        }

        is AuthenticationOperation.SettingOperation -> {
            // Lock policy does not decide settings changes, so callers of authenticationRequired
            // get UnsupportedOperation for them.
            failure(AuthenticationError.UnsupportedOperation)
        }
    }
}
