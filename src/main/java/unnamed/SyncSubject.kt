package unnamed

/** The callers' second name for a device sync subject, [SyncScope]. */
typealias SyncSubject = SyncScope
