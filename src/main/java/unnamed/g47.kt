package unnamed

/** SLF4J's logger factory under its minified name: the app's LoggerFactory3 (j = getLogger by name, i = by class). */
typealias g47 = LoggerFactory3
