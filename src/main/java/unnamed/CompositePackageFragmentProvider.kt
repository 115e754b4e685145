/*
 * Serves package fragments from a fixed collection by matching each fragment's fqName exactly
 * against the requested name.
 */
package unnamed

import androidx.annotation.Keep

class CompositePackageFragmentProvider(
    private val packageFragments: Collection<PackageFragment>
) : PackageFragmentProvider {

    // Direct child packages of fqName among the fragments' names
    override fun getSubPackagesOf(fqName: FqName, nameFilter: (Name) -> Boolean): Collection<FqName> =
        packageFragments.asSequence().map { it.fqName }.filter { !it.isRoot() && it.parent() == fqName }.toList()

    /**
     * True when no fragment has exactly this fqName; fragments of sub-packages do not count.
     */
    override fun isEmpty(fqName: FqName): Boolean = packageFragments.none { it.fqName == fqName }

    @Keep
    override fun getPackageFragments(fqName: FqName): List<PackageFragment> {
        return packageFragments.filter { it.fqName == fqName }
    }

    override fun addDescriptors(fqName: FqName, packageFragments: MutableCollection<PackageFragment>) {
        // Appends matches to the caller's collection, keeping its existing entries and any
        // duplicates.
        this.packageFragments.filterTo(packageFragments) { it.fqName == fqName }
    }

}
