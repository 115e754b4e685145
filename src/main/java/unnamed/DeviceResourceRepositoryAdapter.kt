package unnamed

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.tallevo.device.core.model.DeviceId
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

/**
 * Rx3 bridge to expose [DeviceResourceRepository] Result as a RxJava3 Single.
 */
object DeviceResourceRepositoryAdapter {
  fun getDeviceResourcesRxSingle(
    repo: DeviceResourceRepository,
    deviceId: DeviceId,
    withRegistrationSteps: Boolean
  ): Single<Result<DeviceResourcesResponse, Throwable>> =
    rxSingle {
      // This runs only on subscription. The Result, even a failed one, is emitted as the Single's
      // success value.
      repo.getDeviceResources(deviceId, withRegistrationSteps)
    }
}
