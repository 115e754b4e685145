package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Serialized under the JSON key "LockID", set on the backing field (Gson's name: the web API's Retrofit
 * converter is Gson, which reads no Moshi name).
 */
data class AddLockCoronadoBody(
    @field:SerializedName("LockID")
    val lockId: String
)
