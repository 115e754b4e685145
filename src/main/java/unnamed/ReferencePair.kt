/*
 * Pairs an optional reference with an optional reference declaration as an Expression; each
 * secondary constructor sets one and leaves the other null.
 */
package unnamed

public data class ReferencePair(public val reference: Named3?, public val referenceDeclaration: ReferenceDeclaration?) : Expression {
 constructor(reference: Named3) : this(reference, null)

 constructor(referenceDeclaration: ReferenceDeclaration) : this(null, referenceDeclaration)

 override fun toString(): String =
   "Reference(reference=" + reference + ", referenceDeclaration=" + referenceDeclaration + ")"
}
