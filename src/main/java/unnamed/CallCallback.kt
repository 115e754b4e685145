package unnamed

import java.io.IOException

/**
 * Callback that handles responses {@see onResponse}
 * and failures {@see onFailure} of a http response or request
 */
public interface CallCallback {

    /**
     * Invoked after response has been retrieved
     */
    @Throws(IOException::class)
    public fun onResponse(call: Call, response: Response)

    /**
     * Invoked on failure to retrieve response, ex: timeout
     */
    public fun onFailure(call: Call, exception: IOException)
}
