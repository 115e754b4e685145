/*
 * Descriptor that forwards its name to a wrapped pgi and maps its visibility through
 * ComparisonUtils.
 */
package unnamed

internal abstract class DelegatingDeclarationDescriptor(override val delegate: pgi) :
  c85() {

  override val name: String
    get() = delegate.name

  override val normalize: c85
    get() = ComparisonUtils.toDescriptorVisibility(delegate.visibility)
}
