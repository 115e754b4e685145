/*
 * Supplies a concrete LockFreeQueue holding SubmittedRunnable items, constructed with false.
 */
package unnamed

class BooleanStateStore : LockFreeQueue<SubmittedRunnable>(false)
