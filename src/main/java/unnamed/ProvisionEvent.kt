/*
 * Enumerates four provisioning events, carrying no fields or behavior beyond identity.
 */
package unnamed

enum class ProvisionEvent {
    TEST_SIGNAL,
    SKIP,

    RESTART_PROVISION,
    QUIT,
}
