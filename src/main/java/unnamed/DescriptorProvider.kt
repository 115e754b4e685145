/*
 * Looks up package fragments, and sub-package names that pass a filter, for a fully qualified
 * name.
 */
package unnamed

interface DescriptorProvider {

    @ApiMarker
    fun getPackageFragments(fqName: FqName): List<PackageFragment2>

    fun getSubPackagesOf(fqName: FqName, nameFilter: Function1<Name, Boolean>): Collection<FqName>
}
