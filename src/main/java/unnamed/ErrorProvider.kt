package unnamed

/**
 * The out variance lets a provider of a narrower error type stand in for a wider one.
 */
interface ErrorProvider<out E : ErrorType> {

    val error: E
}
