package unnamed

/** The display formatters that LocalFormatters provides, under the name the access-control screens use. */
typealias Formatters = DisplayDateFormatter
