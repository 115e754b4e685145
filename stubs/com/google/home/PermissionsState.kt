// Stand-in for the Google Home APIs' state of the app's Google Home permissions (com.google.home,
// which no registry serves).
package com.google.home

enum class PermissionsState {
    GRANTED,
    NOT_GRANTED,
    PERMISSIONS_STATE_UNAVAILABLE,
    PERMISSIONS_STATE_UNINITIALIZED,
}
