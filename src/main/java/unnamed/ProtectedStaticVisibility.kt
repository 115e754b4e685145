/*
 * Visibility for protected static members. It shows a marker comment in its display name and uses
 * ordinary protected as its base.
 */
package unnamed

object ProtectedStaticVisibility : Visibility("protected_static", true) {
  override fun getInternalDisplayName(
  ): String = "protected/*protected static*/"

  override fun getBaseVisibility(
  ): Visibility = Visibilities.ProtectedVisibility
}
