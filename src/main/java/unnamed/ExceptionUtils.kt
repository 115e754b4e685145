package unnamed

/**
 * The class is matched by name, so no compile-time dependency on that class is needed.
 */
private const val PROCESS_CANCELED_EXCEPTION = "com.intellij.openapi.progress.ProcessCanceledException"

/**
 * Checks whether the class of this throwable, or one of its superclasses, is
 * ProcessCanceledException, compared by canonical name.
 *
 * @return true, if the class represents ProcessCanceledException, false
 *         otherwise.
 */
fun Throwable.isProcessCanceled(): Boolean {
  var cls: Class<*>? = javaClass
  while (cls != null) {
    // Local and anonymous classes have a null canonical name, so they never match here, but their
    // superclasses are still checked.
    if (cls.canonicalName == PROCESS_CANCELED_EXCEPTION) {
      return true
    }
    cls = cls.superclass
  }
  return false
}

/**
 * Rethrows [e] unchecked; the return type lets callers write `throw throwUnchecked(e)`.
 */
fun throwUnchecked(e: Throwable): RuntimeException = throw e
