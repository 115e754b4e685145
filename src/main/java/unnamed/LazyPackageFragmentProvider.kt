package unnamed

abstract class LazyPackageFragmentProvider(
  val storageManager: eng,
  val finder: pw9,
  val moduleDescriptor: z2c
) : z2d {

  /**
   * Must be assigned before the first cache lookup, because every loaded fragment is initialized
   * with it; reading it earlier throws.
   */
  lateinit var components: e85

  // Loads each package fragment once and initializes it with the components.
  private val packageFragmentsCache: gsb<ok7, s2d> = storageManager.g { fqName: ok7 ->
    loadPackageFragment(fqName)?.also { packageFragment ->
      packageFragment.G0(components)
    }
  }

  // Adds the fragment for fqName, if any, to packageFragments.
  override fun a(fqName: ok7, packageFragments: MutableCollection<s2d>) {
    fo3.a(packageFragments, packageFragmentsCache(fqName))
  }

  // True when there is no fragment for fqName; uses the cache only if it already holds the value.
  override fun b(fqName: ok7): Boolean {
    return (if (packageFragmentsCache.s(fqName)) packageFragmentsCache(fqName) else loadPackageFragment(fqName)) == null
  }

  @b65
  override fun c(fqName: ok7): List<s2d> {
    return io3.q(packageFragmentsCache(fqName))
  }

  /**
   * Reports no subpackages, whatever the name or filter.
   */
  override fun o(fqName: ok7, nameFilter: (lec) -> Boolean): Collection<ok7> =
    emptySet()

  abstract fun loadPackageFragment(fqName: ok7): da5?
}
