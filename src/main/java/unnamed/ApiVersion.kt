/*
 * Lists the two API versions, V1 and V2, as plain constants.
 */
package unnamed

enum class ApiVersion {
    V1, V2
}
