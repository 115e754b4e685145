package unnamed

/** One error of a home-platform call: its code and text, and where known its domain and reason. */
data class HomeErrorDetail(
    val code: Int,
    val message: String,
    val domain: ErrorDomain = ErrorDomain.UNKNOWN,
    val reason: String? = null,
)

/** Which side of the home platform raised an error. */
enum class ErrorDomain {
    RUNTIME,
    SDK,
    UNKNOWN,
}

/** Builds the map keys under which sub errors are kept: one key per kind and error code. */
object ErrorKeys {
    fun keyOf(kind: Int, error: HomeErrorDetail): String = "$kind:${error.code}"
}
