package unnamed

/**
 * The states of the loading screen.
 */
enum class LoadingScreenState {
    /**
     * Declaration order sets ordinal(), so reordering changes any ordinal-based use.
     */
    SHOW_CONNECT_LOADING, REGISTER_FACE_PROCESSING, SHOW_REGISTER_FACE_LOADING
}
