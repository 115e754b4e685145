package com.bradalia.luna.model.credential.root

import com.bradalia.luna.model.entrycode.EntryCodeState

/**
 * What every credential kept in a lock slot has: the slot and the state of its load into the lock.
 */
abstract class CredentialRoot(
    open var slot: Int,
    open var state: EntryCodeState?
)
