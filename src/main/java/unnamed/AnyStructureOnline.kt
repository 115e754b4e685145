/*
 * Returns true when any given structure's connectivity status is ONLINE; an empty set returns
 * false.
 */
package unnamed

internal class AnyStructureOnline(
  private val structures: Set<Structure>,
) : () -> Boolean {

  override fun invoke(): Boolean {
    return structures.any { structure ->
      (structure as StructureImpl).connectivity.status == ConnectionStatus.ONLINE
    }
  }
}
