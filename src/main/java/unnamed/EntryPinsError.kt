package unnamed

/** The one error the fingerprint flows report when the entry pins' server step fails (shown as a network failure). */
object EntryPinsError : Exception("Entry pins request failed")
