package unnamed

enum class TurnType {
    @rlf("singleTurn")
    SINGLE_TURN,

    @rlf("multiTurn")
    MULTI_TURN,

    /**
     * Unlike the other two, this value carries no rlf annotation.
     */
    UNKNOWN,
}
