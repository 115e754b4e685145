package unnamed

/**
 * Receives the failed HttpResponse together with the exception raised for it.
 */
interface JsonErrorCallback {
    fun onFailure(json: HttpResponse, exception: Exception)
}
