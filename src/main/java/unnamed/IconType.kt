package unnamed

/** The callers' second name for the app's icon set, [AppIcon]. */
typealias IconType = AppIcon
