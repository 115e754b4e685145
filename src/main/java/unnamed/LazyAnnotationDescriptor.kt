package unnamed

class LazyAnnotationDescriptor(
    annotation: z49,
    c: o0a,
) : d59(c, annotation, gkg.a.G) {

    // Built lazily from the annotation's argument, which is either an array of values or a single value
    override val allValueArguments: Map<lec, k84<Any>> by c.e().c {
        val mappedValue = when (b()) {
            is i59 -> h59.d((b() as i59).elements)
            is f69 -> h59.d(listOf(b()))
            else -> null
        }
        // Arguments that are neither i59 nor f69 give an empty map.
        mappedValue?.let { mapOf(e59.d() to it) } ?: emptyMap()
    }
}
