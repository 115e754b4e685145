/*
 * Marker interface extending PackageFragment2 that declares no members of its own.
 */
package unnamed

interface ExtendedInterface : PackageFragment2
