/*
 * Supplies one lazily built Cloneable interface descriptor to class lookup, and answers only for
 * the Cloneable name in the built-ins package. On first demand the storage manager creates the
 * descriptor under a containing declaration computed from the module, with Any as its supertype
 * and its member scope attached before it is returned. By default the containing declaration is
 * the module's first built-ins package fragment.
 */
package unnamed

internal class CloneableClassProvider(
    storageManager: StorageManager,
    private val moduleDescriptor: ModuleDescriptor,
    private val computeContainingDeclaration: (ModuleDescriptor) -> DeclarationDescriptor = { module ->
        findCloneableClassIn(module)
    }
) : ClassDescriptorFactory {

    // Built once by the storage manager and shared by createClass and the contributed-class
    // listing.
    private val cloneable: ClassDescriptorImpl by storageManager.createLazyValue {
        Companion.createCloneable(this, storageManager)
    }

    override fun createClass(classId: ClassId): ClassDescriptor? {
        return if (classId == cloneableClassId) cloneable else null
    }

    override fun getAllContributedClassesIfPossible(packageFqName: FqName): Collection<ClassDescriptor> {
        return if (packageFqName == Companion.packageFqName) setOf(cloneable) else setOf()
    }

    override fun shouldCreateClass(packageFqName: FqName, name: Name): Boolean {
        return name == cloneableName && packageFqName == Companion.packageFqName
    }

    companion object {
        private val packageFqName: FqName = StandardNames.BUILT_INS_PACKAGE_FQ_NAME

        private val cloneableName: Name = StandardNames.FqNames.cloneable.shortName()
        val cloneableClassId = ClassId.topLevel(StandardNames.FqNames.cloneable.toSafe())

        private fun findCloneableClassIn(module: ModuleDescriptor): BuiltInsPackageFragment {
            val extendedDescriptors = module.getPackage(packageFqName).fragments.filterIsInstance<BuiltInsPackageFragment>()
            // Throws NoSuchElementException when the built-ins package has no such fragment, which
            // surfaces on first access to the lazy descriptor.
            return extendedDescriptors.first()
        }

        private fun createCloneable(provider: CloneableClassProvider, storageManager: StorageManager): ClassDescriptorImpl {
            return createCloneableClass(provider, storageManager)
        }

        private fun createCloneableClass(provider: CloneableClassProvider, storageManager: StorageManager): ClassDescriptorImpl {
            val cloneableClass = ClassDescriptorImpl(
                provider.computeContainingDeclaration(provider.moduleDescriptor),
                Companion.cloneableName,
                Modality.ABSTRACT,
                ClassKind.INTERFACE,
                listOf(provider.moduleDescriptor.builtIns.anyType),
                SourceElement.NO_SOURCE,
                false,
                storageManager
            )

            val scope = CloneableClassScope(storageManager, cloneableClass)
            // The scope is attached before the descriptor is handed out, and no constructors are
            // declared.
            cloneableClass.initialize(scope, emptySet(), null)

            return cloneableClass
        }
    }
}
