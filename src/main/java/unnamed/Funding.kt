package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name ties the encoded form to this name rather than to this class's package.
 */
@Serializable
@SerialName("com.mikepenz.aboutlibraries.entity.Funding")
public data class Funding(
  /** The funding platform. */
  public val platform: String,
  /** The funding URL. */
  public val url: String,
)
