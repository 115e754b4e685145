/*
 * Wraps extension reads on ar7.d so that a missing value comes back as null. The repeated form
 * returns null unless index is below r(extension).
 */
package unnamed

fun <M : ar7.d<M>, T> ar7.d<M>.getExtensionOrNull(extension: ar7.f<M, T>): T? {
  if (s(extension)) {
    return p(extension)
  }
  return null
}

fun <M : ar7.d<M>, T> ar7.d<M>.getRepeatedExtensionOrNull(extension: ar7.f<M, List<T>>, index: Int): T? {
  if (index < r(extension)) {
    return q(extension, index)
  }
  return null
}
