package unnamed

/** The server refused the request as unauthorized (HTTP 401); one shared instance, tested with instanceof / is. */
object UnauthorizedException : Exception("Unauthorized")
