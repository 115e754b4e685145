package unnamed

/** The logger that the classes write to. */
typealias iya = org.slf4j.Logger
