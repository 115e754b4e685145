/*
 * Two-valued access outcome, with Granted and Denied as its only constants.
 */
package unnamed

enum class AccessPermission2 {
  Granted, Denied
}
