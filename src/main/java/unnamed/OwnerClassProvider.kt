/*
 * Declaration container that reports its owner as a Java Class.
 */
package unnamed

interface OwnerClassProvider: DeclarationContainer {
    fun getOwnerClass(): Class<*>
}
