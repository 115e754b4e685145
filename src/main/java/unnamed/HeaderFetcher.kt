package unnamed

interface HeaderFetcher {

    /**
     * The result comes through the suspend callbacks rather than a return value.
     */
    suspend fun fetchWithHeaders(
        headerOptions: Map<String, String>,
        onSuccess: suspend (HttpResponse) -> Unit,
        onFailure: suspend (String) -> Unit
    )

}
