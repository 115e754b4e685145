/*
 * Reads a module name by chaining reflected Class.getModule, Module.getDescriptor and
 * ModuleDescriptor.name, giving null wherever a step yields nothing. resolveMethods runs once, and
 * any lookup failure stores UNAVAILABLE so that later calls skip reflection.
 */
package unnamed

import java.lang.reflect.Method

/**
 * Looks up, via reflection, the name of the module that declares a continuation's class.
 * The reflected methods are cached after the first lookup.
 */
private object ModuleNameResolver {

    @JvmField
    var cachedMethods: ModuleMethods? = null


    class ModuleMethods(
        @JvmField val getModuleMethod: Method?,
        @JvmField val getDescriptorMethod: Method?,
        @JvmField val nameMethod: Method?,
    )

    @JvmField
    val UNAVAILABLE = ModuleMethods(null, null, null)

    fun resolveMethods(continuation: ep1): ModuleMethods {
        try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            // The continuation's class loader loads this class; on a runtime without
            // java.lang.Module the call throws, and the catch records UNAVAILABLE.
            val getDescriptorMethod = continuation::class.java.classLoader.loadClass("java.lang.Module")
                .getDeclaredMethod("getDescriptor")
            val nameMethod = continuation::class.java.classLoader
                .loadClass("java.lang.module.ModuleDescriptor")
                .getDeclaredMethod("name")
            val methods = ModuleMethods(getModuleMethod, getDescriptorMethod, nameMethod)
            cachedMethods = methods
            return methods
        } catch (e: Exception) {
            cachedMethods = UNAVAILABLE
            return UNAVAILABLE
        }
    }

    fun moduleName(continuation: ep1): String? {
        val methods = cachedMethods ?: resolveMethods(continuation)
        // This is an identity check against the shared sentinel, so one failed lookup makes every
        // later continuation return null.
        if (methods === UNAVAILABLE) return null
        val getModuleMethod = methods.getModuleMethod ?: return null
        // getModule is invoked on the continuation's Class object with no arguments.
        val module = getModuleMethod.invoke(continuation::class.java) ?: return null
        val getDescriptorMethod = methods.getDescriptorMethod ?: return null
        val descriptor = getDescriptorMethod.invoke(module) ?: return null
        val nameMethod = methods.nameMethod ?: return null
        return nameMethod.invoke(descriptor) as? String
    }
}
