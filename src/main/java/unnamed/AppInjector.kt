package unnamed

/** The callers' second name for [Injector]. */
typealias AppInjector = Injector
