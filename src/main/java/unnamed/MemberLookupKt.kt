/*
 * Builds fully qualified names by wrapping a plain name as an identifier and appending it to a
 * parent. The two public functions only delegate to the ByName helpers.
 */
package unnamed

fun findClassMember(parent: FqName, name: String): FqName = findClassMemberByName(parent, name)

fun findPackageMember(source: ClassIdSource, name: String): FqName = findPackageMemberByName(source, name)

fun findClassMemberByName(parent: FqName, name: String): FqName = parent.child(Name.identifier(name))

fun findPackageMemberByName(source: ClassIdSource, name: String): FqName = source.child(Name.identifier(name)).toFqName()
