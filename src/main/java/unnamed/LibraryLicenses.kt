/*
 * Bundles a list of libraries with a separate list of license entries.
 */
package unnamed

class LibraryLicenses(
	val libraries: List<Library>,
	val licenses: List<LicenseInfo>,
)
