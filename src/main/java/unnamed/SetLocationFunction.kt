/*
 * Wraps the view model's suspending setLocation call as an invokable object. Callers write
 * setLocation(location) from a coroutine and get its Result of SuccessResponse back unchanged.
 */
package unnamed

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result

class SetLocationFunction(
    private val viewModel: CameraSettingsViewModel
) {
    suspend operator fun invoke(
        location: UniversalDeviceLocation
    ): Result<SuccessResponse> {
        return viewModel.setLocation(location = location)
    }
}
