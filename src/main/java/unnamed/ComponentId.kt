package unnamed

/** Identifies a component (a trait, a type or a node) by its id. */
data class ComponentId(val id: String)
