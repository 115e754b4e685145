package unnamed

/**
 * An interface defining common session controller functionality
 */
interface SessionController {
    /**
     * Checks if this session is active
     * @return true if this session is active, false otherwise
     */
    fun isActive(): Boolean

    /**
     * Handles any updates to the session, called when the session is changed
     * @param sessionDetails the details of the changed session to update
     */
    fun onSessionChanged(sessionDetails: SessionDetails)

    /** @return the [SessionType] of this controller */
    val sessionType: SessionType

    /**
     * A class representing the details of a session for handling by the session controller
     */
    data class SessionDetails(val sessionId: String)

    /**
     * An enumeration defining the different session types
     */
    enum class SessionType {
        /**
         * Constant order fixes each type's ordinal, so reordering or inserting changes any value
         * derived from ordinal.
         */
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }
}
