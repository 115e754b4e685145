/*
 * Annotated declaration contract with supertypes, a member scope and name-filtered member lookup.
 */
package unnamed

interface DeclarationContainer2 : AnnotatedDeclaration2 {
    val supertypes: Collection<DeclarationContainer2>
    val memberScope: FqName
    fun getContributedMembers(nameFilter: (Name) -> Boolean): Collection<JavaClass>
}
