/*
 * Immutable view state that carries only a loading flag, which defaults to false.
 */
package unnamed

data class FingerprintAvailability400BioViewState(
    val isLoading: Boolean = false,
)
