package unnamed

/** The callers' second name for [AlarmRepositoryImpl]. */
typealias AlarmRepository = AlarmRepositoryImpl
