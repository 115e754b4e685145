package unnamed

/**
 * The list is non-null, so an entity with no annotations exposes an empty list.
 */
interface Annotated3 {
    /**
     * Describes the annotations attached to this entity.
     */
    val annotations: List<Annotation>
}
