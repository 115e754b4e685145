/*
 * Data holder pairing a trait with a command name and its parameters.
 */
package unnamed

data class Command(val trait: FactoryRegistry2<out ConnectivityContainer>,
                   val command: String,
                   val params: Map<FieldInfo, Any>) : ActionBehavior
