/*
 * Builds the a95 descriptor for a class id. It first asks each factory from components.l() in turn
 * and returns the first non-null result. Otherwise it loads class data, taking it from the caller
 * or from components.e(). A top-level class gets its context from a matching package fragment. A
 * nested class resolves its outer class first and reuses that class's context.
 */
package unnamed

class ClassDescriptorResolver(
    internal val components: e85
) {
    /**
     * Calls go through the function that components.u().g builds around resolveDescriptor instead
     * of calling it directly.
     */
    private val resolvedCache = components.u().g(::resolveDescriptor)

    fun getClassDescriptor(classId: aj3, classData: pi3? = null) =
        resolvedCache(CacheKey(classId, classData))

    private fun resolveDescriptor(key: CacheKey): ti3? {
        val classId = key.classId
        for (factory in components.l()) {
            val descriptor = factory.a(classId)
            if (descriptor != null)
                return descriptor
        }

        // Checked only after the factories, so a factory can still supply a descriptor for an
        // excluded id.
        if (classId in excludedClassIds) return null

        val classData = key.classData
            ?: components.e().a(classId)
            ?: return null
        val nameResolver = classData.a()
        val classProto = classData.b()
        val metadataVersion = classData.c()
        val sourceElement = classData.d()

        val outerClassId = classId.e()
        val context = if (outerClassId == null) {
            // Takes the first fragment that is either not a da5 or is a da5 whose F0 accepts
            // classId.h(). It returns null if none qualifies.
            val fragment = y2d.c(components.s(), classId.f())
                .firstOrNull { it !is da5 || it.F0(classId.h()) }
                ?: return null

            components.a(
                fragment,
                nameResolver,
                bkh(classProto.i1()),
                nci.b.a(classProto.k1()),
                metadataVersion,
                null
            )
        } else {
            // Recursive: resolves the outer class through the same entry point before the inner
            // one.
            val outerDescriptor = getClassDescriptor(outerClassId)
            if (outerDescriptor !is a95) return null

            // The outer class must report the nested name through f1, otherwise no descriptor is
            // built.
            if (!outerDescriptor.f1(classId.h())) return null

            outerDescriptor.Y0()
        }

        return a95(context, classProto, nameResolver, metadataVersion, sourceElement)
    }

    private class CacheKey(val classId: aj3, val classData: pi3?) {
        /**
         * Equality and hash use classId alone, so keys that differ only in classData compare
         * equal.
         */
        override fun equals(other: Any?) = other is CacheKey && classId == other.classId
        override fun hashCode() = classId.hashCode()
    }

    companion object {
        val excludedClassIds = gpf.d(aj3.d.c(gkg.a.c.m()))
    }
}
