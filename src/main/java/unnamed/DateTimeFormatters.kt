package unnamed

/** The display formatters (LocalFormatters' DateTimeFormatter2) under the name the entry-code screens use. */
typealias DateTimeFormatters = DateTimeFormatter2
