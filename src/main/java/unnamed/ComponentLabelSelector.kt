/*
 * A function object that maps a HomeComponent to the label of its schema.
 */
package unnamed

object ComponentLabelSelector : (HomeComponent) -> Any? {
  override operator fun invoke(component: HomeComponent) = component.schema.label()
}
