/*
 * Three operation outcomes, each paired with a string type; FAILED's type is "failure".
 */
package unnamed

enum class OperationOutcome2(val type: String) {
    SUCCESS("success"),
    FAILED("failure"),
    CANCELLED("cancelled");
}
