/*
 * Log environments, each carrying a fixed integer from 0 to 3 that getNumber reports.
 */
package unnamed

enum class LogEnvironment(private val number: Int) : Numbered {
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3)
    ;

    override fun getNumber(): Int {
        return number
    }
}
