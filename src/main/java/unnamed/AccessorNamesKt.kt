/*
 * Builds accessor-style names from a name by checking its text against the "get", "is" and "set"
 * prefixes, returning a getter, setter pair or other list depending on which check in
 * accessorNames passes.
 */
package unnamed

fun accessorNames(name: lec): List<lec> {
    val nameAsString = name.e()
    return when {
        nd9.c(nameAsString) -> listOfNotNull(getterName(name))
        nd9.d(nameAsString) -> setterAndGetterNames(name)
        else -> rh2.b(name)
    }
}

/**
 * "get" is tried first and converted; the "is" fallback uses useIs = false, so a match like
 * "isOpen" comes back unchanged.
 */
fun getterName(methodName: lec): lec? = methodName.accessorNameWithPrefix("get") ?: methodName.accessorNameWithPrefix("is", useIs = false)

fun setterName(methodName: lec, isIsPrefix: Boolean): lec? =
    methodName.accessorNameWithPrefix("set", useIs = true, forcePrefix = "is".takeIf { isIsPrefix })

fun lec.accessorNameWithPrefix(prefix: String, useIs: Boolean = true, forcePrefix: String? = null): lec? {
    // special names have no accessor form
    if (this.s()) return null
    val s = l()
    // Rejects a text without the prefix, one equal to it, or one whose next character is a-z, so
    // prefix "get" drops "getter" because 't' is lowercase.
    if (!s.startsWith(prefix)) return null
    if (s.length == prefix.length) return null
    val c = s[prefix.length]
    if (c in 'a'..'z') return null

    // With forcePrefix the prefix is swapped, for example "setOpen" with "is" becomes "isOpen".
    if (forcePrefix != null) return lec.o(forcePrefix + s.removePrefix(prefix))
    return if (useIs) {
        p63.c(s.removePrefix(prefix), true).takeIf { lec.t(it) }?.let { lec.o(it) }
    } else {
        this
    }
}

fun setterAndGetterNames(methodName: lec): List<lec> {
    // Nulls are dropped, so the list holds zero to two names.
    return listOfNotNull(setterName(methodName, false), setterName(methodName, true))
}
