/*
 * Declares an internal interface that exposes one read-only unsigned 64-bit value.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
internal interface ValueHolder5 {
  val value: ULong
}
