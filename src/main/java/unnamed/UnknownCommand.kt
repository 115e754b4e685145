/*
 * Wraps a command id as an ActionBehavior value that compares equal by that id.
 */
package unnamed

data class UnknownCommand(
        val commandId: String
) : ActionBehavior
