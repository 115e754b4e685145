package unnamed

/**
 * Factory.create may return null, so callers must handle that case.
 */
interface ImageFetcher {

    /**
     * Fetches the data this instance was created for.
     */
    suspend fun fetch(): Image

    /**
     * A factory that creates new instances of [ImageFetcher].
     */
    fun interface Factory<T : Any> {

        /**
         * Create a new [ImageFetcher] which can fetch [data].
         */
        fun create(data: T, options: Options, imageLoader: ImageLoader): ImageFetcher?
    }
}
