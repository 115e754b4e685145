package unnamed

/**
 * The sync subjects of a lock's Matter module, handled by MatterSyncHandler.
 */
object MatterTaskGroup {

    /** Reconciles the stored Matter enrollment of a lock with what its Matter module reports. */
    data object MatterTaskEnroll : SyncScope()

    /** Every Matter subject, registered for locks. */
    val allTasks: Set<MatterTaskEnroll> = setOf(MatterTaskEnroll)

    /** The Matter subjects requested together with a device's default subjects. */
    val DEFAULT: Array<SyncSubject> = arrayOf(MatterTaskEnroll)

    fun subjects(): Set<SyncSubject> = allTasks
}
