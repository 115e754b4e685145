/*
 * Failure hierarchy that can be thrown as a Throwable; Unknown is the case declared here.
 */
package unnamed

internal sealed class SealedFailure : Throwable() {

    object Unknown : SealedFailure()
}
