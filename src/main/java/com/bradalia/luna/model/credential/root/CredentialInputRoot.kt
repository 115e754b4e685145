package com.bradalia.luna.model.credential.root

/**
 * What every credential change sent to the server names: the lock, the user, the action and the
 * submit mode (state).
 */
abstract class CredentialInputRoot(
    open var lockId: String,
    open var otherUserId: String,
    open var action: String,
    open var state: String
)
