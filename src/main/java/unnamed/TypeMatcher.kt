package unnamed

/**
 * Decides whether one declaration is accepted from another.
 */
fun interface TypeMatcher {
    /**
     * Being a fun interface, it can be implemented with a lambda.
     */
    fun accepts(what: kv4, from: kv4): Boolean

    /** Accepts every pair. */
    object AcceptAll: TypeMatcher {
        /**
         * Ignores both arguments.
         */
        override fun accepts(what: kv4, from: kv4): Boolean {
            return true
        }
    }
}
