package unnamed

/** The callers' second name for [AppFeatureRepository]. */
typealias AppFeatures = AppFeatureRepository
