/*
 * Callback that receives a character sequence reported as invalid.
 */
package unnamed

fun interface TextSink {

  fun onInvalid(sequence: CharSequence)
}
