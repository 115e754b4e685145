package unnamed

/** Returns the same value for every input. */
class ConstantBooleanFunction(private val value: Boolean) : Function1<Unit, Boolean> {
    /**
     * The Unit argument is ignored; only the constructor value is returned.
     */
    override fun invoke(it: Unit): Boolean = value
}
