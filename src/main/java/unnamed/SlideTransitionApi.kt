package unnamed

/** Marks a navigation entry that animates with horizontal slides (NavTransitions.addHorizontalComposable). */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class SlideTransitionApi
