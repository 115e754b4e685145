/*
 * Converts a setup resources response into an OperationResult by switching on its setupFlow
 * string. Only "availableToProvision" yields success; the other known values become failures with
 * distinct suplErrCode numbers and the response as tag. A null setupFlow and an incompatible
 * device without an error are both logged and share code 16, while an unrecognised value is logged
 * and thrown.
 */
package unnamed

import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * This class is responsible for mapping [com.bradalia.luna.model.SetupResourcesResponse] to [com.bradalia.luna.utils.viewmodel.OperationResult].
 */
internal class SetupResourcesResultMapper {
    companion object {
        private val logger = AppLoggerFactory.getLogger(SetupResourcesResultMapper::class.java.simpleName)
    }
    /**
     * Maps [com.bradalia.luna.model.SetupResourcesResponse] to [com.bradalia.luna.utils.viewmodel.OperationResult].
     * @param setupResourceResponse Setup resources response to map.
     */
    fun toViewModelResult(setupResourceResponse: SetupResourcesResponse): OperationResult<SetupResourcesResponse> {
        return when (setupResourceResponse.setupFlow) {
            null -> {
                "setupResourcesResponse.setupFlow=null".also(logger::error);
                OperationResult.Failure.newEventFailure(errorMessage = "setupFlow attribute is null", suplErrCode = 16, tag = setupResourceResponse)
            }
            "availableToProvision" -> {
                OperationResult.Success.newEventSuccess(setupResourceResponse)
            }
            "deviceOwnedByCurrentUser" -> {
                OperationResult.Failure.newEventFailure(errorMessage = "Device is already owned by the current user", suplErrCode = 17, tag = setupResourceResponse)
            }
            "deviceOwnedBySomeoneElse" -> {
                // Ownership by someone else splits by device type: LOCK gets code 18, any other
                // type gets 19, with the same message.
                if(setupResourceResponse.deviceType == AccessoryType.LOCK)
                    OperationResult.Failure.newEventFailure(errorMessage = "Device is already owned by someone else", suplErrCode = 18, tag = setupResourceResponse)
                else
                    OperationResult.Failure.newEventFailure(errorMessage = "Device is already owned by someone else", suplErrCode = 19, tag = setupResourceResponse)
            }
            "incompatibleDevice" -> {
                // An incompatible device counts as deactivated (code 133) only when setupError is
                // present; otherwise it falls back to the same logged code-16 failure as a null
                // setupFlow.
                if (setupResourceResponse.setupError != null) {
                    OperationResult.Failure.newEventFailure(errorMessage = "Device is deactivated", suplErrCode = 133, tag = setupResourceResponse)

                } else {
                    "setupResourcesResponse.setupFlow=null".also(logger::error);
                    OperationResult.Failure.newEventFailure(errorMessage = "setupFlow attribute is null", suplErrCode = 16, tag = setupResourceResponse)
                }
            }
            else -> {
                "Unexpected failure: setupResourcesResponse.setupFlow=${setupResourceResponse.setupFlow}".also(logger::error)
                // error() throws IllegalStateException, so an unknown setupFlow such as "pending"
                // reaches the caller as an exception rather than an OperationResult.
                error("Unexpected failure: setupResourcesResponse.setupFlow=${setupResourceResponse.setupFlow}");
            }
        }
    }
}
