/*
 * Pairs a PermissionsResult with an OauthInfo that may be null.
 */
package unnamed

data class PermissionsResultWithInfo(
    val permissionsResult: PermissionsResult,
    val oauthInfo: OauthInfo?
)
