package unnamed

/** The callers' second name for [ActionType]: what a credential command does. */
typealias CommandType = ActionType
