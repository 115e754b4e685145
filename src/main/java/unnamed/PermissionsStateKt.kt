/*
 * Maps each Google Home SDK permissions state one-to-one onto GoogleHomeClient's own
 * PermissionsState, with no else branch.
 */
package unnamed

/** The Google Home client's permissions state as GoogleHomeClient reports it. */
fun com.google.home.PermissionsState.toPermissionsState(): GoogleHomeClient.PermissionsState = when (this) {
    com.google.home.PermissionsState.GRANTED -> GoogleHomeClient.PermissionsState.GRANTED
    com.google.home.PermissionsState.NOT_GRANTED -> GoogleHomeClient.PermissionsState.NOT_GRANTED
    // The SDK's PERMISSIONS_STATE_ prefix is dropped in the app's names.
    com.google.home.PermissionsState.PERMISSIONS_STATE_UNAVAILABLE -> GoogleHomeClient.PermissionsState.UNAVAILABLE
    com.google.home.PermissionsState.PERMISSIONS_STATE_UNINITIALIZED -> GoogleHomeClient.PermissionsState.UNINITIALIZED
}
