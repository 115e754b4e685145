/*
 * Built-ins backed by a named storage manager; the shared instance is created lazily on first
 * access, while createInstance always builds a new one.
 */
package unnamed

class DefaultBuiltIns(loadBuiltIns: Boolean = true) : KotlinBuiltIns(NamedStorageManager("DefaultBuiltIns")) {
    init {
        if (loadBuiltIns) {
            createModule(false)
        }
    }

    companion object {
        private val instanceLazy = lazy { DefaultBuiltIns() }

        val instance: DefaultBuiltIns
            get() = instanceLazy.value

        @JvmStatic
        fun createInstance(): DefaultBuiltIns = DefaultBuiltIns()
    }
}
