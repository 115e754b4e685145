/*
 * Resolves LinkCloudAccountCommand entries from a tag or an exact name, returning null when
 * nothing matches, and exposes tag-keyed maps and the command's qualified and short names.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/** Looks up the entries of the LinkCloudAccountCommand by tag and by name. */
@HomeExperimentalGenericApi
object CloudAccountLinkingTraitCommandRegistry : AttributeLookup {

  public const val fullCommandName: String =
    "home.platform.traits.cloudaccountlinking.CloudAccountLinkingTrait.LinkCloudAccountCommand"

  public const val secondCommandName: String =
    "LinkCloudAccountCommand"

  public val commandsByTag: Map<CommandTag, FieldInfo> =
    LinkCloudAccountCommand.values().associateBy { it.tag }

  public val enumsByTag: Map<CommandTag, FieldInfo> =
    UnlinkCloudAccountCommand.values().associateBy { it.tag }

  override fun findByTag(tagId: CommandTag): FieldInfo? {
    // Scans the entries linearly and returns the first entry whose tag is equal to the one given.
    LinkCloudAccountCommand.entries.find { it.tag == tagId }?.let {
      return it
    }
    return null
  }

  override fun findByName(name: String): FieldInfo? {
    // The name comparison is case-sensitive.
    LinkCloudAccountCommand.entries.find { it.name.equals(name) }?.let {
      return it
    }
    return null
  }

  public fun fullId(): String = fullCommandName
}
