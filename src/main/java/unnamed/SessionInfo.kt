/*
 * Holds one session's identifiers, index, event timestamp, collection status and installation
 * credentials as a data class with value equality.
 */
package unnamed

data class SessionInfo(
  val sessionId: String,
  val firstSessionId: String,
  val sessionIndex: Int,
  val eventTimestampUs: Long,
  val dataCollectionStatus: DataCollectionStatus,
  val firebaseInstallationId: String,
  val firebaseAuthenticationToken: String,
)
