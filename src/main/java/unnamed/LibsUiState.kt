/*
 * Declares the read accessors a UI state must provide, extending BaseUiState.
 */
package unnamed

interface LibsUiState : BaseUiState {
    fun isEmpty(): Boolean
    fun getTheme(): MemberScope
    fun getSettings(): FqName
    fun getItems(): List<PackageFragment2>
    fun getMetadata(): DeclarationDescriptor2
}
