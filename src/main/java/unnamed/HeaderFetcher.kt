/*
 * Fetches a JSON result using the given request headers and reports either the object or an error
 * message through suspend callbacks.
 */
package unnamed

import org.json.JSONObject

interface HeaderFetcher {

    suspend fun fetchWithHeaders(
        headerOptions: Map<String, String>,
        onSuccess: suspend (JSONObject) -> Unit,
        onFailure: suspend (String) -> Unit
    )

}
