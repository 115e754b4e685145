/*
 * Joins AnnotatedDeclaration and TypedOwner into one type and adds no members.
 */
package unnamed

interface CompositeInterface :
    AnnotatedDeclaration,
    TypedOwner
