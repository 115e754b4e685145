/*
 * Declares a single callback that receives a DeclarationDescriptor2 and returns nothing.
 */
package unnamed

interface ValueListener {
    fun accept(declarationDescriptor2: DeclarationDescriptor2)
}
