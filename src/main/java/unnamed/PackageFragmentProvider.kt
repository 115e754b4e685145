package unnamed

/**
 * Providers that can add fragments directly do so, while other providers are asked for their
 * fragments and those are copied in.
 */
fun DescriptorProvider.addPackageFragments(
    fqName: FqName,
    packageFragments: MutableCollection<PackageFragment2>,
) {
    if (this is PackageFragmentProvider) addDescriptors(fqName, packageFragments)
    else packageFragments.addAll(getFragments(fqName))
}

/**
 * Returns whether there are no package fragments for [fqName].
 */
fun DescriptorProvider.isPackageEmpty(fqName: FqName): Boolean =
    if (this is PackageFragmentProvider) isEmpty(fqName)
    else getPackageFragments(fqName).isEmpty()

/** Collects the package fragments for [fqName] into a newly created list. */
fun DescriptorProvider.getPackageFragments(fqName: FqName): List<PackageFragment2> {
    // Each call returns a fresh list, so callers may modify it without touching the provider.
    val list = ArrayList<PackageFragment2>()
    addPackageFragments(fqName, list)
    return list
}


interface PackageFragmentProvider : DescriptorProvider {
    fun containsPackage(fqName: FqName): Boolean

    /**
     * Adds the fragments for fqName into the caller's collection instead of returning a new one.
     */
    fun addDescriptors(fqName: FqName, descriptors: MutableCollection<PackageFragment2>)
}
