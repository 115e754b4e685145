package unnamed

/** The callers' second name for the app's text styles, [TextLabel]. */
typealias PelneTroTextComposables = TextLabel
