/*
 * Open Feature subclass that reports isSupported as false, so subclasses inherit that unless they
 * override it.
 */
package unnamed

open class UnsupportedFeature : Feature() {
    override fun isSupported() = false
}
