/*
 * Holds an optional key code, null by default.
 */
package unnamed

data class PandoraFPOperationResult(val keyCode: String? = null)
