package unnamed

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.tallevo.device.core.model.DeviceId
import com.bradalia.luna.accessControl.Outcome
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * Rx bridge to expose [DeviceResourceRepository]'s Outcome as an RxJava 2 Single (Java callers).
 */
object DeviceResourceRepositoryAdapter {
  @JvmStatic
  fun getDeviceResourcesRxSingle(
    repo: DeviceResourceRepository,
    deviceId: DeviceId,
    withRegistrationSteps: Boolean
  ): Single<Outcome<DeviceResourcesResponse, Throwable>> =
    rxSingle {
      // This runs only on subscription. The Outcome, even a failed one, is emitted as the Single's
      // success value.
      repo.getDeviceResources(deviceId, withRegistrationSteps)
    }
}
