/*
 * Loads a lock from the local repository, wrapped in a Single that reads only when subscribed.
 */
package com.bradalia.luna.model.provider.data.impl

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.provider.data.intf.LockDataProvider
import io.reactivex.Single
import unnamed.AppComponent
import unnamed.LockRepository

class LockStaticDataProvider : LockDataProvider
{
    // Must be assigned before a Single from getLock is subscribed, or reading it throws
    // UninitializedPropertyAccessException.
    lateinit var lockRepository: LockRepository

    init
    {
        AppComponent.getInstance().inject(this)
    }

    @Throws(NullPointerException::class)
    override fun getLock(lockId: String): Single<Lock>
    {
        if (lockId.isEmpty())
        {
            return Single.error(NullPointerException("Lock id is empty"))
        }
        return Single.fromCallable { lockRepository.loadLockById(lockId) }
    }
}
