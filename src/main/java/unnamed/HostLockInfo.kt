package unnamed

/** The host lock a module is fitted to, as the lock's record keeps it (from HostLockInfoData). */
data class HostLockInfo(
    val productId: Int,
    val productTypeId: Int,
    val manufacturer: String?,
    val serialNumber: String?,
)
