package unnamed

// Whether java.lang.ClassValue is available on this runtime.
private val classValueCheck = runCatching { Class.forName("java.lang.ClassValue") }
  .map { true }.getOrDefault(false)

/**
 * This always returns a ClassCache and hands compute to it unchanged.
 */
public fun <V : Any> createClassValue(
  compute: (Class<*>) -> V
): ClassKeyedResolver<V> = ClassCache(compute)
