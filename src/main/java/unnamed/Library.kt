package unnamed

import kotlinx.serialization.Serializable

/**
 * Model indicating key information about a dependency used inside the app.
 *
 * [artifactVersion] can be null
 *
 * [name] is the human-readable name of the dependency
 *
 * [description] describes the content kept in the library
 *
 * [website] is the link to the homepage of the library
 *
 * [organization] organization behind the library
 *
 * [licenses] license information associated with the library.
 *
 * [funding] funding links for the library
 *
 * [tag] tag containing additional metadata about the dependency
 *
 */
@Serializable
data class Library(
  val uniqueId: String,
  val artifactVersion: String?,
  val name: String,
  val description: String?,
  val website: String?,
  val developers: zl8<Developer>,
  val organization: Organization?,
  val scm: ScmInfo?,
  val licenses: bm8<LicenseInfo>,
  val funding: bm8<Funding>,
  val tag: String?,
)
