package unnamed

/**
 * status is typed Any, so callers must cast it themselves.
 */
interface StatusProvider2 {
    val status: Any
}
