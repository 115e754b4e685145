/*
 * Anything exposing a classifier descriptor through a single read-only property.
 */
package unnamed

interface Describable {
  val descriptor: ClassifierDescriptor
}
