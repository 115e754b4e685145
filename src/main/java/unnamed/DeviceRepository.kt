package unnamed

/**
 * The SDK's device service (ApiServiceContainer.deviceService), HouseLockRepo's permissions step:
 * each user of a fetched lock gets the schedule rules (their access permissions) that the lock's
 * rule map holds for the rule ids the user carries, as attachCredentials gives each their
 * credential. The lock is changed in place and returned.
 */
class DeviceRepository(private val pelneTroApiClient: PelneTroApiClient) : ClientInfoProvider {
    override fun mutate(lock: LockModel): LockModel {
        lock.users?.forEach { user ->
            user.devices = user.rules?.mapNotNull { ruleId -> ruleId?.let { lock.keyMap[it] } }
        }
        return lock
    }
}
