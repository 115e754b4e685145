/*
 * Three possible outcomes of an operation: success, cancellation or error.
 */
package unnamed

enum class OperationResult {
  SUCCESS,
  CANCELLED,
  ERROR
}
