package unnamed

import com.google.gson.JsonObject

/** Something that reports metrics as a JSON object; decorators add their own properties to it. */
interface BaseMetrics {
    fun collectMetrics(): JsonObject
    fun build(): JsonObject = collectMetrics()
}
