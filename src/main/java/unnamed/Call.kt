package unnamed

import java.io.IOException

/**
 * execute blocks and may throw IOException; enqueue reports through responseCallback instead.
 */
interface Call : Cloneable {
  fun request(): tpe
  
  @Throws(IOException::class)
  fun execute(): ise
  
  fun enqueue(responseCallback: qo2)
  
  fun cancel()
  
  fun isExecuted(): Boolean
  
  fun isCanceled(): Boolean
  
  interface a {
    fun newCall(request: tpe): Call
  }
}
