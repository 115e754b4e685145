/*
 * Singleton controller state whose string form is Active.
 */
package unnamed

object ActiveState : ControllerState {
  override fun toString(): String {
    return "Active"
  }
}
