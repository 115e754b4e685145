package unnamed

/** The callers' second name for [AccessChangeAction]. */
typealias CredentialOperation = AccessChangeAction
