/*
 * Declares a source node that carries a non-null name.
 */
package unnamed

interface NamedEntity : SourceNode {
  val name: String
}
