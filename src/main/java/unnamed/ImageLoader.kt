package unnamed

import android.content.Context
import coil.memory.MemoryCache

/**
 * A service class that executes image requests.
 *
 * An instance can be created using a [Builder].
 *
 * Use [enqueue] to enqueue requests for asynchronous execution and get back a [JobOwner].
 *
 * Use [execute] to execute requests within the context of a coroutine.
 *
 * See [RealImageLoader] for the default implementation of this interface.
 */
interface ImageLoader {

    /**
     * The default [RequestOptions].
     */
    val defaults: RequestOptions

    /**
     * The [MemoryCache] used by this [ImageLoader].
     */
    val memoryCache: MemoryCache?

    /**
     * The [ComponentRegistry] used by this [ImageLoader].
     */
    val components: ComponentRegistry

    /**
     * Enqueue the [request] to be executed asynchronously.
     *
     * @return A [JobOwner] for the request.
     */
    fun enqueue(request: ImageRequest): JobOwner

    /**
     * Execute the [request] and suspend until it finishes.
     *
     * @return An [ItemDescriptor] representing the result of the image request.
     */
    suspend fun execute(request: ImageRequest): ItemDescriptor

    class Builder(context: Context) {
        /**
         * Only the application context is kept, so the context passed in is not retained.
         */
        private val applicationContext = context.applicationContext
        var dispatcher = RequestOptionsDefaults.create()
        var memoryCacheLazy: Lazy<MemoryCache>? = null
        var diskCacheLazy: Lazy<DiskCache>? = null
        var eventListenerFactoryLazy: Lazy<Call.CallFactory>? = null
        var defaults: Precision.Policy? = null
        var components: ComponentRegistry? = null
        /**
         * Unlike the other settings, policies is never null, so build uses it as is.
         */
        var policies = CachePolicies()
        /**
         * Each call builds a new loader from the current values. Unset caches get fresh lazy
         * defaults per call, so two loaders built from one builder do not share a default memory
         * or disk cache. A set lazy value is shared.
         */
        fun build(): ImageLoader {
            // Values that were not set fall back to their defaults
            return RealImageLoader(
                context = applicationContext,
                dispatcher = dispatcher,
                memoryCacheLazy = memoryCacheLazy ?: lazy { MemoryCache.Builder(applicationContext).build() },
                diskCacheLazy = diskCacheLazy ?: lazy { DiskCaches.create(applicationContext) },
                eventListenerFactoryLazy = eventListenerFactoryLazy ?: lazy { HttpClient() },
                defaults = defaults ?: Precision.Policy.DEFAULT,
                components = components ?: ComponentRegistry(),
                policies = policies,
                logger = null,
            )
        }

        /**
         * Set the [ComponentRegistry].
         */
        fun components(components: ComponentRegistry) = apply { this.components = components }
    }
}
