/*
 * Declares a call on an OkHttp Request that runs synchronously through execute or asynchronously
 * through enqueue; the nested a creates such calls from requests.
 */
package unnamed

import java.io.IOException
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

interface Call : Cloneable {
  fun request(): Request
  
  @Throws(IOException::class)
  fun execute(): Response
  
  fun enqueue(responseCallback: Callback)
  
  fun cancel()
  
  fun isExecuted(): Boolean
  
  fun isCanceled(): Boolean
  
  interface a {
    fun newCall(request: Request): Call
  }
}
