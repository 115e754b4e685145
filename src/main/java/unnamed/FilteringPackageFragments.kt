package unnamed

class FilteringPackageFragments(
  /** Backing annotations */
  val delegate: Annotations,
  /** If true, [isEmpty] reports the inverse of whether any annotation passes the filter */
  val negated: Boolean,
  /** Annotations whose fq name fails this filter are hidden */
  val fqNameFilter: (FqName) -> Boolean,
) : Annotations {
  constructor(delegate: Annotations, fqNameFilter: (FqName) -> Boolean)
    : this(delegate, false, fqNameFilter)

  override fun hasAnnotation(fqName: FqName): Boolean {
    // The filter runs first, so the delegate is never asked about a rejected name.
    return fqNameFilter(fqName) && delegate.hasAnnotation(fqName)
  }

  fun acceptsDescriptor(descriptor: AnnotationDescriptor): Boolean {
    // Descriptors with a null fqName are always rejected.
    return descriptor.fqName?.let { fqNameFilter(it) } == true
  }

  override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
    if (!fqNameFilter(fqName)) {
      return null
    }

    return delegate.findAnnotation(fqName)
  }

  override fun isEmpty(): Boolean {
    // Whether any annotation passes the filter; inverted when negated is set.
    val any = delegate.any {
      acceptsDescriptor(it)
    }

    return if (negated) !any else any
  }

  override fun iterator(): Iterator<AnnotationDescriptor> {
    // Builds a fresh list on each call; negated does not change which descriptors are returned.
    val acceptedDescriptors = mutableListOf<AnnotationDescriptor>()

    delegate.forEach { descriptor ->
      if (acceptsDescriptor(descriptor)) {
        acceptedDescriptors.add(descriptor)
      }
    }

    return acceptedDescriptors.iterator()
  }
}
