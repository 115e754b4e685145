package unnamed

/** The display formatters (LocalFormatters' DisplayDateFormatter) under the name the entry-code screens use. */
typealias DateTimeFormatters = DisplayDateFormatter
