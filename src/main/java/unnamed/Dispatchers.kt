package unnamed

public object Dispatchers {
    @JvmStatic
    public val Default: vc4 = z15

    @JvmStatic
    public fun getMain(): g5b = i5b.a

    /**
     * IO is a getter that re-reads z05 on each access; the other properties are fixed when the
     * object initializes.
     */
    @JvmStatic
    public val IO: vc4 get() = z05

    @JvmStatic
    public val Unconfined: vc4 = smh
}
