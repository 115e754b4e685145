package unnamed

/**
 * Fills in what the server's lock record leaves to the client (HouseLockRepo's permissionsMutator:
 * it runs on every lock getLock/updateLock fetch, before the credentials are attached).
 */
fun interface ClientInfoProvider {
    fun mutate(lock: LockModel): LockModel
}
