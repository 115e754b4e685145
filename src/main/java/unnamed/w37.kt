package unnamed

/** SLF4J's logger under its minified name: the app's Logger4, whose one-letter calls it names. */
typealias w37 = Logger4
