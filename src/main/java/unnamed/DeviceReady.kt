package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse

// The fingerprint screens offer their help links and retries only while the device is not ready.

/** Ready when the lock's Bluetooth session is authorized and ready to send commands. */
fun Lock.isReady(): Boolean = hasAuthorizedConnection()

/** Ready when the resources hold no help pages to send the user to. */
fun DeviceResourcesResponse.isReady(): Boolean = webUrlsModel == null
