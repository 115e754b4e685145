/*
 * A cig that also exposes an Annotated2 through descriptor.
 */
package unnamed

interface ProviderOwner : cig {
    val descriptor: Annotated2
}
