package unnamed

/**
 * An entity that can be tagged.
 *
 * @property tags The sync subjects of the entity.
 * @property tag the tag of the entity
 */
interface TaggedEntity: TagProvider {
    /**
     * Null is allowed besides an empty set, so readers must handle both.
     */
    val tags: Set<SyncSubject>?
    val tag:String
}
