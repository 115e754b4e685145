/*
 * Open subclass of CollectionSizes that adds no members of its own.
 */
package unnamed

open class ExtendedCollectionSizes : CollectionSizes()
