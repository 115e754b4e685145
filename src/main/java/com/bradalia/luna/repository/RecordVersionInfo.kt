package com.bradalia.luna.repository

/**
 * The version of one stored user record (LockUser.recordVersion) and the slot's unique id: what
 * the user sync compares with the lock's basic user info to skip unchanged slots.
 */
data class RecordVersionInfo(val recordVersion: Int, val slotUniqueId: Int)
