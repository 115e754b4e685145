/*
 * Exposes a single package-level ImageLoaderSource instance created from DefaultImageLoaderSource.
 */
package unnamed

val defaultLoader: ImageLoaderSource = DefaultImageLoaderSource()
