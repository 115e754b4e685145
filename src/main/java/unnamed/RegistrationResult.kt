/*
 * Lists two results: registration succeeded, or registration instructions should be shown.
 */
package unnamed

enum class RegistrationResult {
    RegistrationSuccess,
    ShowRegistrationInstruction
}
