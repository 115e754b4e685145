package unnamed

fun qualify(name: String, scope: AccessScope): String {
    return qualifyWithScopeId(name, scope)
}

/** Prefixes [name] with the id of [scope]. */
fun qualifyWithScopeId(name: String, scope: AccessScope): String {
    // Scope id "abc" and name "x" give "abc:x".
    return scope.id + ":" + name
}
