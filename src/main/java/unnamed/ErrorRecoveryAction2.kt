/*
 * Four recovery actions; declaration order fixes each constant's ordinal.
 */
package unnamed

internal enum class ErrorRecoveryAction2 {
  CONTINUE,
  TRY_AGAIN,
  GET_HELP,
  SKIP_FOR_NOW,
}
