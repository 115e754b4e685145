package unnamed

/** Marks a branch class of [Result] (Ok); it carries no members. */
@Target(AnnotationTarget.CLASS)
annotation class ResultMarker
