package unnamed

/** What an automation action does to its entity, such as sending it a command. */
interface ActionBehavior
