/*
 * A single-method interface, so a lambda can serve as a release action.
 */
package unnamed

fun interface Disposable {
  fun dispose()
}
