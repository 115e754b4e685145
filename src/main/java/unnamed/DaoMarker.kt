package unnamed

/**
 * Marks a Room DAO (GoogleHomeDeviceDao names it beside @Dao). It carries no values: nothing reads
 * it, Room itself works from @Dao.
 */
@Target(AnnotationTarget.CLASS)
annotation class DaoMarker
