/*
 * Builds a set of class ids once, when the object is initialised, from every number type plus
 * three extra known names. It then returns that same set through both a property and a method.
 */
package unnamed

import java.util.LinkedHashSet

public object NumberTypes {
    public val numberTypesView: Set<ClassId>

    init {
        // Qualified names of the number types, followed by three further built-in names
        val numberTypeNames = ArrayList<QualifiedName>(
            CollectionSizes.sizeOrDefault(ClassDescriptorRef.NUMBER_TYPES, 10)
        )
        for (type in ClassDescriptorRef.NUMBER_TYPES) {
            numberTypeNames.add(StandardNames.qualifiedNameOf(type))
        }
        val allNames = CollectionsKt2.plus(
            CollectionsKt2.plus(
                CollectionsKt2.plus(
                    numberTypeNames,
                    StandardNames.KnownNames.firstExtraName.toQualifiedName()
                ),
                StandardNames.KnownNames.secondExtraName.toQualifiedName()
            ),
            StandardNames.KnownNames.thirdExtraName.toQualifiedName()
        )
        // LinkedHashSet drops any duplicate ids and keeps the order in which the names were added.
        val classIds = LinkedHashSet<ClassId>()
        for (name in allNames) {
            classIds.add(ClassId.Companion.fromTopLevelFqName(name))
        }
        numberTypesView = classIds
    }

    /**
     * Returns the same set instance on each call.
     */
    public fun allClassIds(): Set<ClassId> {
        return numberTypesView
    }
}
