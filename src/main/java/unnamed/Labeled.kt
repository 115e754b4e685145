/*
 * Requires implementing types to expose one read-only string label.
 */
package unnamed

interface Labeled {
  val label: String
}
