package unnamed

/** A composable lambda of two arguments, as the Compose compiler types it: the arguments, the Composer and the change flags. */
typealias ComposableFunction4<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R
