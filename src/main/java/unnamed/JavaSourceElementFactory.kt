/*
 * Turns an Annotated2 into a ProviderOwner by casting it to AbstractScreenBase and wrapping it.
 * The cast throws for any other subtype, and the wrapper always reports NO_SOURCE_FILE.
 */
package unnamed

object JavaSourceElementFactory : Resolver {

    class JavaSourceElement(override val javaElement: AbstractScreenBase) : ProviderOwner {

        override val sourceFile: SourceFile
            get() = SourceFile.NO_SOURCE_FILE

        override fun toString(): String {
            return "${JavaSourceElement::class.java.name}: $javaElement"
        }
    }

    override fun resolve(javaElement: Annotated2): ProviderOwner {
        return JavaSourceElement(javaElement as AbstractScreenBase)
    }
}
