/*
 * Holds the names of an initialize command, a map from each InteractionCommand tag to its command,
 * and an empty fallback map.
 */
package unnamed

/** see [InteractionCommand] */
object InteractionDiscoveryCommands : AttributeLookup {
    val fullName = "home.platform.traits.discovery.LocalInteractionDiscoveryTrait.InitializeCommand"
    val simpleName = "InitializeCommand"
    /**
     * If two commands share a tag, associateBy keeps the last one.
     */
    val commandsByTag: Map<CommandTag, TaggedCommand> = InteractionCommand.values().associateBy { it.tag }

    val fallbackCommands: Map<CommandTag, TaggedCommand> = emptyMap()
}
