/*
 * Request body whose single field Moshi serializes under "deviceBleResponse".
 */
package unnamed

import com.squareup.moshi.Json

data class SessionKeyRequest(@Json(name = "deviceBleResponse") private val deviceBleResponse: String)
