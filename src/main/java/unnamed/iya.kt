package unnamed

/** The logger that the classes write to: SLF4J's logger with the short level names ([Logger4]). */
typealias iya = Logger4
