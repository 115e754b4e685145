/*
 * Serializable holder of three nullable source-control strings, serialized under a fixed serial
 * name.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mikepenz.aboutlibraries.entity.Scm")
data class Scm(
  val connection: String?,
  val developerConnection: String?,
  val url: String?
)
