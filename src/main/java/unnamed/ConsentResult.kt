/*
 * The two results of a consent step: approved or quit.
 */
package unnamed

internal enum class ConsentResult {
  APPROVED,
  QUIT
}
