/*
 * Lists three result outcomes, each paired with its lowercase status string.
 */
package unnamed

enum class ResultStatus(val status: String) {
    SUCCESS("success"),

    INSTRUCTION("instruction"),

    FAILURE("failure")
}
