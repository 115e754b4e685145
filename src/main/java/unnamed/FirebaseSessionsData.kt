/*
 * Holds a nullable session id, with value equality and copy from the data class.
 */
package unnamed

internal data class FirebaseSessionsData(
    val sessionId: String?
)
