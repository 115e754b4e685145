package unnamed

/** A country of the phone-number pickers: its region code (e.g. "US") and its localized name. */
class Country {
    var code: String = ""

    var name: String = ""

    /** What the country picker's row shows: the name. */
    val label: String
        get() = name
}
