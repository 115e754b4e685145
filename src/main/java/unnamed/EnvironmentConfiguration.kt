/*
 * Settings for one API environment: its root, its keys, and an optional branding and user agent.
 */
package unnamed

data class EnvironmentConfiguration(
  val apiRoot: String,
  val apiKey: String,
  val pubKey: String,
  val branding: String?,
  val userAgent: String?,
)
