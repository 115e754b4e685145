/*
 * Saves a lock through an injected repository, deferring the database write until the returned
 * Single is subscribed.
 */
package com.bradalia.luna.model.provider.mod.impl

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.provider.mod.intf.LockModProvider
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.Single

class LockObjectModProvider : LockModProvider {

	init {
		AppComponent.getInstance().inject(this)
	}

	lateinit var lockRepository: LockRepository

	override fun saveLock(lock: Lock): Single<Boolean> {
		return Single.fromCallable {
			lockRepository.writeLockToDB(lock)
			// Emits true only after the write returns; a throwing write errors the Single instead.
			true
		}
	}
}
