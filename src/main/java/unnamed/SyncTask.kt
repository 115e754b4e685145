package unnamed

import io.reactivex.Single

/**
 * A task that a window system's repository call gives back and that its caller maps on: the tree's Rx
 * Single, as the lock's own removeUserFromLock gives back.
 */
typealias SyncTask<T> = Single<T>
