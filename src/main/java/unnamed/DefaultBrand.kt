/*
 * Returns LockBrand.YALE on every call, with no inputs or state.
 */
package unnamed

internal fun defaultBrand() = LockBrand.YALE
