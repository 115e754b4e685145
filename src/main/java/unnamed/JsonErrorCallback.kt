package unnamed

import org.json.JSONObject

/**
 * Receives the failed JSONObject together with the exception raised for it.
 */
interface JsonErrorCallback {
    fun onFailure(json: JSONObject, exception: Exception)
}
