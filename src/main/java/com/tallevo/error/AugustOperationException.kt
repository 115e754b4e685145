/*
 * Maps numeric failure codes onto a fixed table of error entries and wraps the chosen entry in an
 * exception. Each ErrorCode entry carries a string name, a unique internal code, an external
 * HTTP-style code and an ErrorProperties bundle of key, possible sources, a flag and two texts.
 * The secondary constructor hands a raw int to ErrorCode.resolveErrorCode. That method tries the
 * lazily built internal-code map first, then the HTTP-code map, and settles ties with a
 * conflict-resolution function. Both lookups end in UnknownErrorCode when nothing matches, so
 * resolution never yields null. The shared source lists in the outer companion are read while the
 * enum entries are built.
 */
package com.tallevo.error

import androidx.collection.SparseArrayCompat
import java.net.HttpURLConnection

/**
 * The primary constructor takes the resolved entry as given, so errorCode need not agree with
 * intErrorCode. The int, codeStr, message and cause are passed up to AugustError unchanged.
 */
class AugustOperationException(
    intErrorCode: Int,
    val errorCode: ErrorCode,
    msg: String?,
    cause: Throwable?,
    codeStr: String?
) : AugustError(intErrorCode, codeStr, msg, cause) {

    /**
     * Resolves the raw int with the default first-match rule and also passes it on as the
     * inherited code. For example, 408 is no internal code, so it falls to the HTTP map, where
     * Timeout is the first of three matches and becomes errorCode.
     */
    constructor(errorCode: Int, codeStr: String?, msg: String, cause: Throwable?) : this(
        errorCode,
        ErrorCode.resolveErrorCode(errorCode),
        msg,
        cause,
        codeStr
    )

    /**
     * Prints the inherited code and message next to the resolved entry, whose own toString expands
     * to its name, both codes and its properties.
     */
    override fun toString(): String {
        return "AugustOperationException[code=" + this.code + ", msg=" + this.message + ", error=" + this.errorCode + "]"
    }

    /**
     * Internal codes are distinct across all entries, so the internal lookup has at most one hit.
     * HTTP codes are not: Timeout, LockDataTimeout and LockCommandTimeout all use 408. Declaration
     * order therefore matters, because the HTTP candidate lists keep it and the default resolver
     * takes the first.
     */
    enum class ErrorCode(
        val errorString: String,
        val internalCode: Int,
        private val httpCode: Int,
        private val properties: ErrorProperties
    ) {

        /**
         * Arguments are, in order, the string name, internal code, external code and properties;
         * each entry uses its own ErrorKey.
         */
        NotAuthorized(
            "NOT_AUTHORIZED",
            103,
            HttpURLConnection.HTTP_FORBIDDEN,
            ErrorProperties(ErrorKey.ERRNO_NOT_AUTHORIZED, rbsSources, false, "The configured user is not authorized.", "User refresh the app")
        ),
        Timeout("EXT_TIMEOUT", 100, HttpURLConnection.HTTP_CLIENT_TIMEOUT, ErrorProperties(ErrorKey.ERRNO_TIMEOUT, rbsSources, true, "A general timeout occured", "")),
        LockDataTimeout(
            "LOCK_DATA_TIMEOUT",
            101,
            HttpURLConnection.HTTP_CLIENT_TIMEOUT,
            ErrorProperties(ErrorKey.ERRNO_LOCK_DATA_TIMEOUT, rbsSources, true, "We sent a packet to the bridge but didn't hear a response, either the bridge cannot talk to the lock, or it's offline but we for less than 5 minutes so we don't know about it.", "Verify that the bridge is online, wait a few minutes and retry.")
        ),
        LockCommandTimeout(
            "LOCK_COMMAND_TIMEOUT",
            102,
            HttpURLConnection.HTTP_CLIENT_TIMEOUT,
            ErrorProperties(ErrorKey.ERRNO_LOCK_COMMAND_TIMEOUT, rbsSources, true, "We sent a command which has multiple request to the bridge, the whole command took too long.", "Verify that the bridge is online, wait a few minutes and retry.")
        ),
        BridgeOffline(
            "BRIDGE_OFFLINE",
            98,
            422,
            ErrorProperties(ErrorKey.ERRNO_BRIDGE_OFFLINE, rbsSources, false, "The bridge is offline", "If the user is not home, they can only retry later. Track for any offline / online notifications. Otherwise check the lights on the bridge.")
        ),
        BridgeInUse(
            "BRIDGE_INUSE",
            97,
            423,
            ErrorProperties(ErrorKey.ERRNO_BRIDGE_INUSE, rbsSources, true, "The bridge is in use", "Wait a few minutes and try again. The bridge might be retrieving logs or processing another request.")
        ),
        LockIsBusy("LOCK_IS_BUSY", 105, 460, ErrorProperties(ErrorKey.ERRNO_LOCK_IS_BUSY, rbsBridgeSources, false, "The bridge reported the the lock was busy, it didn't report it was idle.", "Wait a few minutes and try again. The bridge reported to RBS that the lock was busy, and didn't report that it was idle after that.")),
        OperationCacheTimeout(
            "OPERATION_CACHE_TIMEOUT",
            106,
            461,
            ErrorProperties(ErrorKey.ERRNO_OPERATION_CACHE_TIMEOUT, acsSources, false, "An Operation Timeout occurred.", "")
        ),
        OperationCacheInvalid(
            "OPERATION_CACHE_INVALID",
            107,
            462,
            ErrorProperties(ErrorKey.ERRNO_OPERATION_CACHE_INVALID, acsSources, false, "The Operation failed with an invalid cache.", "")
        ),
        InternalFailure(
            "ERRNO_INTERNAL",
            99,
            HttpURLConnection.HTTP_INTERNAL_ERROR,
            ErrorProperties(ErrorKey.ERRNO_ERRNO_INTERNAL, rbsSources, true, "An internal error occurred. Please contact the developers.", "If this doesn't recover, contact CS.")
        ),
        LockNotAdvertising(
            "LOCK_NOT_ADVERTISING",
            104,
            HttpURLConnection.HTTP_UNAVAILABLE,
            ErrorProperties(ErrorKey.ERRNO_LOCK_NOT_ADVERTISING, rbsBridgeSources, false, "The bridge report that the lock was not advertising.", "This error shouldn't go to the user currently. But if we start tracking this, the user would have to check his lock.")
        ),
        MechTimeout("MECH_TIMEOUT", 30, 530, ErrorProperties(ErrorKey.ERRNO_MECH_TIMEOUT, lockSources, false, "A mechanical timeout occurred.", "Check the lock physical setup, it could be jammed?")),
        MechPosition(
            "MECH_POSITION",
            31,
            531,
            ErrorProperties(ErrorKey.ERRNO_MECH_POSITION, lockSources, false, "A mechanical position error occurred. The lock may be jammed.", "Check the lock physical setup, it might need to be calibrated?")
        ),
        MechMotor("MECH_MOTPOL", 32, 532, ErrorProperties(ErrorKey.ERRNO_MECH_MOTPOL, lockSources, false, "A mechanical error occurred.", "Contact CS")),
        MechTimeoutCalibration(
            "MECH_TIMEOUT_CAL",
            33,
            533,
            ErrorProperties(ErrorKey.ERRNO_MECH_TIMEOUT_CAL, lockSources, false, "The device timed out during calibration.", "I'm not sure it looks like this is an error returned during the calibration.")
        ),
        MechBackoff(
            "MECH_BACKOFF",
            34,
            534,
            ErrorProperties(ErrorKey.ERRNO_MECH_BACKOFF, lockSources, false, "A mechanical error occurred. The clutch motor may be stuck.", "If low batteries was the cause, replace batteries.  If there was a lock jam, open the door and do a BLE operation.")
        ),
        EmptyLog("EMPTY_LOG", 40, 540, ErrorProperties(ErrorKey.ERRNO_EMPTY_LOG, lockSources, true, "Unable to pull logs from the device.", "This should never be returned to the user")),
        ReadingLog("READING_LOG", 41, 541, ErrorProperties(ErrorKey.ERRNO_READING_LOG, lockSources, true, "Unable to read logs from the device.", "This should never be returned to the user")),
        BatteryLow("VBAT_LOW", 50, 550, ErrorProperties(ErrorKey.ERRNO_VBAT_LOW, lockSources, false, "The batteries are too low and require replacing.", "The user should replace the lock batteries")),
        OverTemperature("OVERTEMP", 51, 551, ErrorProperties(ErrorKey.ERRNO_OVERTEMP, lockSources, false, "High temperature reported during the operation.", "Your house is on fire.")),
        Disconnect("DISCONNECT", 60, 560, ErrorProperties(ErrorKey.ERRNO_DISCONNECT, rbsBridgeSources, true, "The bridge disconnected from the lock.", "Lock / Bridge / RBS communication error, try again later")),
        CryptoM2lKeyExchangePacket(
            "CRYPTO_M2LKEYEXCHANGEPAKET",
            61,
            561,
            ErrorProperties(ErrorKey.ERRNO_CRYPTO_M2LKEYEXCHANGEPAKET, rbsBridgeSources, true, "Failure to create crypto magic.", "Lock / Bridge / RBS communication error, try again later")
        ),
        InvalidEvent(
            "INVALID_EVENT",
            62,
            562,
            ErrorProperties(ErrorKey.ERRNO_INVALID_EVENT, rbsBridgeSources, true, "An internal error occurred. Please contact the developers.", "Lock / Bridge / RBS communication error, try again later")
        ),
        MalformedPacket(
            "PACKET",
            63,
            563,
            ErrorProperties(ErrorKey.ERRNO_PACKET, rbsBridgeSources, true, "A malformed packet was received.", "Lock / Bridge / RBS communication error, try again later")
        ),
        HandshakeFailure(
            "HANDSHAKE_FAILURE",
            64,
            564,
            ErrorProperties(ErrorKey.ERRNO_HANDSHAKE_FAILURE, rbsBridgeSources, true, "Failed to sucessfully complete handshake.", "Lock / Bridge / RBS communication error, try again later")
        ),
        NotImplemented("NOT_IMPLEMENTED", 65, 565, ErrorProperties(ErrorKey.ERRNO_NOT_IMPLEMENTED, rbsBridgeSources, false, "The operation is not implemented.", "O hacker! Don't do this.")),
        /**
         * EmptyResponse and UnknownErrorCode use negative numbers for both codes and list every
         * ErrorSource as possible.
         */
        EmptyResponse("ERROR_EMPTY_SERVER_RESPONSE", -2, -2, ErrorProperties(ErrorKey.ERRNO_ERROR_EMPTY_SERVER_RESPONSE, ErrorSource.entries, false, "Empty response from server", "Internal server issue")),
        /**
         * UnknownErrorCode is the fallback of every lookup. Its internal code -1 is also in the
         * internal map; resolveErrorCode treats that hit as a miss and then finds the same entry
         * again through the HTTP map.
         */
        UnknownErrorCode("OTHER_UNKNOWN_FAILURE", -1, -1, ErrorProperties(ErrorKey.ERRNO_OTHER_UNKNOWN_FAILURE, ErrorSource.entries, false, "Unknown error code", "Contact CS"));

        /**
         * Returns the external code; for the two fallback entries this is negative rather than an
         * HTTP status.
         */
        fun getExternalCode(): Int {
            return this.httpCode
        }

        /**
         * Typed as the ErrorKeys interface, so callers see key, sources, description and action
         * text but not successKR unless they cast.
         */
        fun getProperties(): AugustError.ErrorKeys<ErrorKey, ErrorSource> {
            return this.properties
        }

        override fun toString(): String {
            return this.name + "[internalCode=" + this.internalCode + ", httpCode=" + this.httpCode + ", properties=" + this.properties + "]"
        }

        companion object {
            /**
             * Built on first use and keyed by errorString; every entry's string is distinct, so
             * associateBy drops none.
             */
            private val mErrorStringMap: Map<String, ErrorCode> by lazy {
                entries.associateBy { it.errorString }
            }

            /**
             * Built once on first lookup. put overwrites on a repeated key, which cannot happen
             * here since internal codes are distinct, so every entry stays reachable.
             */
            private val mInternalCodeMap: SparseArrayCompat<ErrorCode> by lazy {
                val sparse = SparseArrayCompat<ErrorCode>(entries.size)
                entries.forEach { code ->
                    sparse.put(code.internalCode, code)
                }
                sparse
            }

            /**
             * groupBy keeps declaration order inside each list, so key 408 holds [Timeout,
             * LockDataTimeout, LockCommandTimeout] and every other key holds exactly one entry.
             */
            private val mHttpCodeMap: SparseArrayCompat<List<ErrorCode>> by lazy {
                val byHttp = entries.groupBy { it.httpCode }
                val sparse = SparseArrayCompat<List<ErrorCode>>(byHttp.size)
                byHttp.forEach { (http, values) ->
                    sparse.put(http, values)
                }
                sparse
            }

            /**
             * Default tie-breaker: ignores the code and returns the first candidate. It is only
             * called with two or more candidates, so index 0 exists.
             */
            private val PICK_THE_FIRST_CONFLICT_RESOLUTION: (Int, List<ErrorCode>) -> ErrorCode = { _, codes -> codes[0] }

            fun getHttpCodeMap(): SparseArrayCompat<List<ErrorCode>> {
                return mHttpCodeMap
            }

            fun getInternalCodeMap(): SparseArrayCompat<ErrorCode> {
                return mInternalCodeMap
            }

            // Looks the code up as an internal code first, then falls back to the HTTP code.
            fun resolveErrorCode(
                intCode: Int,
                conflictResolution: (Int, List<ErrorCode>) -> ErrorCode = PICK_THE_FIRST_CONFLICT_RESOLUTION
            ): ErrorCode {
                // Examples: 30 hits MechTimeout directly; 563 misses the internal map and resolves
                // by HTTP to MalformedPacket; 999 misses both and gives UnknownErrorCode. The only
                // values present in both maps, -1 and -2, map to the same entry either way.
                return findByInternalCode(intCode).let { byInternal ->
                    if (byInternal == UnknownErrorCode) {
                        // Reached for a true miss and also for an internal hit on
                        // UnknownErrorCode. The second case still ends in UnknownErrorCode,
                        // because -1 in the HTTP map holds only that entry.
                        findByHttpCode(intCode, conflictResolution)
                    } else {
                        byInternal
                    }
                }
            }

            /**
             * The caller's resolver is consulted only for real conflicts. A missing code returns
             * UnknownErrorCode and a single candidate is returned directly, so the resolver never
             * sees an empty or one-item list.
             */
            fun findByHttpCode(
                httpErrorCode: Int,
                resolutionConflict: (Int, List<ErrorCode>) -> ErrorCode
            ): ErrorCode {
                // The sparse array returns null for an absent key, which the null-or-empty check
                // below turns into UnknownErrorCode.
                val candidates = getHttpCodeMap()[httpErrorCode]
                if (candidates.isNullOrEmpty()) {
                    return UnknownErrorCode
                }
                if (candidates.size == 1) {
                    return candidates[0]
                }
                return resolutionConflict(httpErrorCode, candidates)
            }

            /**
             * Missing keys come back null from the sparse array and are replaced by
             * UnknownErrorCode, so callers never receive null.
             */
            fun findByInternalCode(internalErrorCode: Int): ErrorCode {
                return getInternalCodeMap()[internalErrorCode] ?: UnknownErrorCode
            }
        }
    }

    /**
     * Holds one key per ErrorCode entry; each entry passes its key into its ErrorProperties.
     */
    enum class ErrorKey {
        ERRNO_NOT_AUTHORIZED,
        ERRNO_TIMEOUT,
        ERRNO_LOCK_DATA_TIMEOUT,
        ERRNO_LOCK_COMMAND_TIMEOUT,
        ERRNO_BRIDGE_OFFLINE,
        ERRNO_BRIDGE_INUSE,
        ERRNO_LOCK_IS_BUSY,
        ERRNO_OPERATION_CACHE_TIMEOUT,
        ERRNO_OPERATION_CACHE_INVALID,
        ERRNO_ERRNO_INTERNAL,
        ERRNO_LOCK_NOT_ADVERTISING,
        ERRNO_MECH_TIMEOUT,
        ERRNO_MECH_POSITION,
        ERRNO_MECH_MOTPOL,
        ERRNO_MECH_TIMEOUT_CAL,
        ERRNO_MECH_BACKOFF,
        ERRNO_EMPTY_LOG,
        ERRNO_READING_LOG,
        ERRNO_VBAT_LOW,
        ERRNO_OVERTEMP,
        ERRNO_DISCONNECT,
        ERRNO_CRYPTO_M2LKEYEXCHANGEPAKET,
        ERRNO_INVALID_EVENT,
        ERRNO_PACKET,
        ERRNO_HANDSHAKE_FAILURE,
        ERRNO_NOT_IMPLEMENTED,
        ERRNO_OTHER_UNKNOWN_FAILURE,
        ERRNO_ERROR_EMPTY_SERVER_RESPONSE
    }

    /**
     * Immutable value holder for an ErrorCode entry. successKR is kept here but is not part of the
     * ErrorKeys interface.
     */
    class ErrorProperties(
        override val errorKey: ErrorKey,
        override val possibleErrorSources: List<ErrorSource>,
        val successKR: Boolean,
        override val description: String,
        override val userMessageAction: String
    ) : AugustError.ErrorKeys<ErrorKey, ErrorSource> {

        /**
         * Two instances are equal when all five fields match. Lists compare by content, so
         * separate lists holding the same sources in the same order count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // Uses an exact class comparison rather than an is-check, so a subclass instance never
            // equals a plain ErrorProperties; a null other also fails here.
            if (ErrorProperties::class.java != other?.javaClass) {
                return false
            }
            val that = other as ErrorProperties
            if (this.errorKey != that.errorKey) {
                return false
            }
            if (this.possibleErrorSources != that.possibleErrorSources) {
                return false
            }
            if (this.successKR != that.successKR) {
                return false
            }
            if (this.description != that.description) {
                return false
            }
            if (this.userMessageAction != that.userMessageAction) {
                return false
            }
            return this.possibleErrorSources == that.possibleErrorSources
        }

        /**
         * Combines the field hashes with the multiply-by-31 scheme over the same fields that
         * equals compares, so equal instances hash alike.
         */
        override fun hashCode(): Int {
            return ((((this.errorKey.hashCode() * 31 + this.possibleErrorSources.hashCode()) * 31 + this.successKR.hashCode()) * 31 + this.description.hashCode()) * 31 + this.userMessageAction.hashCode()) * 31 + this.possibleErrorSources.hashCode()
        }

        /**
         * Sources print as a bracketed list such as [RBS, BRIDGE]; the key prints by its name.
         */
        override fun toString(): String {
            return "ErrorProperties[errorKey=" + this.errorKey.name + ", successKR=" + this.successKR + ", description=" + this.description + ", userMessageAction=" + this.userMessageAction + ", sources=" + this.possibleErrorSources.map { it } + "]"
        }
    }

    /**
     * The two fallback entries list all four values via ErrorSource.entries; the other entries
     * pick from the shared lists below.
     */
    enum class ErrorSource {
        RBS,
        ACS,
        BRIDGE,
        LOCK
    }

    /**
     * Read while the ErrorCode entries are constructed; several entries hold the same list
     * instance, and listOf gives read-only lists.
     */
    companion object {
        val lockSources = listOf(ErrorSource.LOCK)
        val rbsSources = listOf(ErrorSource.RBS)
        val rbsBridgeSources = listOf(ErrorSource.RBS, ErrorSource.BRIDGE)
        val acsSources = listOf(ErrorSource.ACS)
    }
}
