package unnamed

/** Keeps a screen's state across recreation: restore reads it back from [S], save writes it into [R]. */
interface StateHandler<S, R> {
    fun restore(state: S)

    fun save(bundle: R)
}
