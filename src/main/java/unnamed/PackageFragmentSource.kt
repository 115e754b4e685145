/*
 * Adapts a ResultSource to SourceElement, reporting no source file and printing the wrapped value
 * with its binaryClasses keys.
 */
package unnamed

class PackageFragmentSource(val packageFragment: ResultSource) : SourceElement {
    override fun getContainingFile(): SourceFile {
        return SourceFile.NO_SOURCE_FILE
    }

    override fun toString(): String {
        return packageFragment.toString() + ": " + packageFragment.binaryClasses.keys
    }
}
