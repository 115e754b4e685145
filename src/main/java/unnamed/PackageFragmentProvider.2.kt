package unnamed

interface PackageFragmentProvider : DescriptorProvider {
    fun containsPackage(fqName: FqName): Boolean

    /**
     * Adds the fragments for fqName into the caller's collection instead of returning a new one.
     */
    fun addDescriptors(fqName: FqName, descriptors: MutableCollection<PackageFragment2>)
}
