/*
 * Declares how package views are created for a module and name, with a named key for the factory
 * and a default that builds PackageViewDescriptorImpl.
 */
package unnamed

interface PackageViewDescriptorFactory {
    fun createPackage(module: Module, fqName: FqName, storageManager: MemoizerFactory): LibsUiState

    companion object {
        val key = Key2<PackageViewDescriptorFactory>("PackageViewDescriptorFactory")
    }

    object DefaultImpl : PackageViewDescriptorFactory {
        override fun createPackage(
            module: Module, fqName: FqName, storageManager: MemoizerFactory
        ): LibsUiState = PackageViewDescriptorImpl(module, fqName, storageManager)
    }
}
