package unnamed

/** Marks an Rx entry point that wraps a suspend function for Java callers (rxSingle { ... }). */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class RxCompat
