/*
 * A subclass of mjk whose two overrides wrap the incoming data together with d and pass the result
 * to c.c.
 */
package unnamed

import com.google.android.gms.internal.home.zzal

internal class cok constructor(private val c: z5a, private val d: String) :
  mjk() {
  override fun D(data: List<Any?>) {
    c.c(vnk(
      data, d
    ))
  }
  
  override fun g0(data: zzal) {
    c.c(onk(
      d, data
    ))
  }
}
