/*
 * Builds ClassId values for built-in classes by pairing a fixed package from BuiltInPackages with
 * an identifier made from the given text. Each short internal wrapper at the top delegates to one
 * create function, and that function alone picks the package, so callers choose the package by
 * choosing the function. The other helpers derive a name from an existing ClassId or Name, or
 * invert a map.
 */
package unnamed

internal fun builtInName(s: String): ClassId = createBuiltInName(s)

internal fun collectionName(s: String): ClassId = createCollectionName(s)

internal fun annotationName(s: String): ClassId = createAnnotationName(s)

internal fun rangeName(s: String): ClassId = createRangeName(s)

internal fun reflectName(s: String): ClassId = createReflectName(s)

internal fun <K, V> invertMap(map: Map<K, V>): Map<V, K> = invertMapEntries(map)

internal fun identifierName(name: Name): ClassId = createSuffixedName(name)

internal fun primitiveName(s: String): ClassId = createPrimitiveName(s)

internal fun coroutineName(s: String): ClassId = createCoroutineName(s)

fun unsignedClassName(classId: ClassId): ClassId = createUnsignedName(classId)

internal fun createBuiltInName(s: String): ClassId {
    val packageName = BuiltInPackages.builtInsPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

internal fun createCollectionName(s: String): ClassId {
    val packageName = BuiltInPackages.collectionsPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

internal fun createAnnotationName(s: String): ClassId {
    val packageName = BuiltInPackages.annotationPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

internal fun createRangeName(s: String): ClassId {
    val packageName = BuiltInPackages.rangesPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

internal fun createReflectName(s: String): ClassId {
    val packageName = BuiltInPackages.reflectPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

/**
 * Swaps each key with its value, keeping the map's iteration order. When two keys share a value,
 * the later entry overwrites the earlier one, so {a=1, b=1} becomes {1=b} and the result can be
 * smaller than the input. The capacity comes from mapCapacity of the entry count, with 10 used if
 * the size is unknown, and is raised to at least 16.
 */
internal fun <K, V> invertMapEntries(map: Map<K, V>): Map<V, K> {
    val iterable = map.entries
    val capacity = MapsKt.mapCapacity(CollectionUtils.collectionSizeOrDefault(iterable, 10)).coerceAtLeast(16)
    val result = LinkedHashMap<V, K>(capacity)
    for (entry in iterable) {
        val key = entry.key
        val pair = entry.value to key
        result[pair.first] = pair.second
    }
    return result
}

/**
 * Keeps the package of primaryClassId and appends its short class name to baseName, so a base
 * "Foo" with a short name "X" gives "FooX" in that package.
 */
internal fun createSuffixedName(baseName: Name): ClassId {
    val packageName = BuiltInPackages.primaryClassId.packageFqName
    val name = Name.identifier(baseName.asString() + BuiltInPackages.primaryClassId.shortClassName.asString())
    return ClassId(packageName, name)
}

internal fun createPrimitiveName(s: String): ClassId {
    val packageName = BuiltInPackages.primitivesPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

internal fun createCoroutineName(s: String): ClassId {
    val packageName = BuiltInPackages.coroutinesPackage
    val name = Name.identifier(s)
    return ClassId(packageName, name)
}

/**
 * The result always goes in builtInsPackage, whatever the package of classId. For example, the
 * short name "Int" becomes "UInt".
 */
internal fun createUnsignedName(classId: ClassId): ClassId {
    val packageName = BuiltInPackages.builtInsPackage
    val name = Name.identifier("U" + classId.shortClassName.asString())
    return ClassId(packageName, name)
}
