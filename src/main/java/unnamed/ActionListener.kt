/*
 * Declares a single no-argument callback for reacting to an action.
 */
package unnamed

internal interface ActionListener {

  fun onAction()
}
