/*
 * Singleton describing the cloud account linking SetTargetStructureCommand: its qualified and
 * simple names plus tag-keyed maps built from the km3 and lm3 entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
public object SetTargetStructureCommands : np3 {
  public val qualifiedName: String =
    "home.platform.traits.cloudaccountlinking.CloudAccountLinkingTrait.SetTargetStructureCommand"

  public val simpleName: String = "SetTargetStructureCommand"

  public val commandsByTag: Map<plh, g27> =
      km3.values().associate { it.tag to it }

  public val otherCommandsByTag: Map<plh, g27> =
      lm3.values().associate { it.tag to it }

  /**
   * Searches km3 directly instead of commandsByTag, returning null when no entry carries that tag.
   */
  public override fun a(tagId: plh): g27? =
      km3.values().find {
          it.tag == tagId
      }

  public override fun b(name: String): g27? =
      km3.values().find {
          it.name == name
      }
}
