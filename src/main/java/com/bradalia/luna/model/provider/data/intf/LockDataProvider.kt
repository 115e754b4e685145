/*
 * Read contract emitting the lock stored under a given lock id.
 */
package com.bradalia.luna.model.provider.data.intf

import com.bradalia.luna.model.Lock
import unnamed.Single

interface LockDataProvider {
	fun getLock(lockId: String): Single<Lock>
}
