package unnamed

/** A string read when it is needed, such as the value of the User-Agent header. */
interface StringProvider {
    fun getString(): String
}

/** The API client's name for the provider of its User-Agent header. */
typealias UserAgent = StringProvider
