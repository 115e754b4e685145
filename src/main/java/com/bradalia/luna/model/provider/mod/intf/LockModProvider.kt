/*
 * Write contract that persists a lock and reports success as a Boolean.
 */
package com.bradalia.luna.model.provider.mod.intf

import com.bradalia.luna.model.Lock
import unnamed.Single

interface LockModProvider {
	fun saveLock(lock: Lock): Single<Boolean>
}
