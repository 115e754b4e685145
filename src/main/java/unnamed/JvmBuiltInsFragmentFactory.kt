/*
 * Builds a provider for built-in package declarations by loading one serialized resource per
 * package name and wiring the loaded fragments into shared deserialization components.
 * createPackageFragmentProvider fixes the package set and resource loader and delegates to
 * createPackageFragmentProviderImpl, which creates the fragments, combines them, builds the
 * components, and only then initializes each fragment with them.
 */
package unnamed

import java.io.InputStream

public class JvmBuiltInsFragmentFactory : PackageFragmentProviderFactory {
    @JvmField
    public val resourceLoader: ResourceLoader = ResourceLoader()

    public override fun createPackageFragmentProvider(
        storageManager: MemoizerFactory,
        builtInsModule: DeclarationDescriptor2,
        classDescriptorFactories: Iterable<AnnotationResolver>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: ClassMembersProvider,
        isFallback: Boolean,
    ): DescriptorProvider {
        // Supplies the standard built-in package names and resourceLoader::loadResource as the
        // stream source.
        return createPackageFragmentProviderImpl(
            storageManager, builtInsModule, StandardNames.BUILT_INS_PACKAGE_FQ_NAMES, classDescriptorFactories,
            platformDependentDeclarationFilter, additionalClassPartsProvider, isFallback, resourceLoader::loadResource,
        )
    }

    public fun createPackageFragmentProviderImpl(
        storageManager: MemoizerFactory,
        module: DeclarationDescriptor2,
        packageFqNames: Set<FqName>,
        classDescriptorFactories: Iterable<AnnotationResolver>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: ClassMembersProvider,
        isFallback: Boolean,
        loadResource: (String) -> InputStream?,
    ): DescriptorProvider {
        // mapNotNull skips packages whose resource path yields no stream, so only found packages
        // get fragments; if none load, an empty list is passed on.
        val packageFragments = packageFqNames.mapNotNull { packageFqName ->
            loadResource(BuiltInSerializerProtocol.getBuiltInsFilePath(packageFqName))?.let { stream ->
                PackageFragment.create(
                    packageFqName, storageManager, module, stream, isFallback
                )
            }
        }
        // The same provider serves as the class-data source and as packageFragmentProvider in the
        // components, so lookups go back through these fragments.
        val packageFragmentProvider = CompositePackageFragmentProvider(packageFragments)
        // One NotFoundClasses instance is shared by the annotation loader and the components.
        val notFoundClasses = NotFoundClasses(storageManager, module)
        // Parts not supplied by the caller use fixed defaults: the default configuration, errors
        // dropped through DO_NOTHING, and the built-in serializer protocol with its extension
        // registry.
        val components = DeserializationComponents(
            storageManager = storageManager,
            moduleDescriptor = module,
            configuration = DeserializationConfiguration.Default,
            classDataFinder = DeserializedClassDataFinder(packageFragmentProvider),
            annotationAndConstantLoader = AnnotationAndConstantLoaderImpl(
                module,
                notFoundClasses,
                BuiltInSerializerProtocol
            ),
            packageFragmentProvider = packageFragmentProvider,
            localClassifierTypeSettings = ValueSupplier.NullValueSupplier,
            errorReporter = ErrorReporter.DO_NOTHING,
            lookupTracker = Marker2.Default,
            flexibleTypeDeserializer = FlexibleTypeDeserializer.Default,
            fictitiousClassDescriptorFactories = classDescriptorFactories,
            notFoundClasses = notFoundClasses,
            contractDeserializer = SignaturePolicy.Companion.default(),
            additionalClassPartsProvider = additionalClassPartsProvider,
            platformDependentDeclarationFilter = platformDependentDeclarationFilter,
            extensionRegistryLite = BuiltInSerializerProtocol.extensionRegistry,
            samConversionResolver = EmptyPackageFragmentProvider(storageManager, emptyList())
        )
        // Fragments exist before the components that reference them, so each must be initialized
        // here before the provider is returned and used.
        for (fragment in packageFragments) {
            fragment.initialize(components)
        }
        return packageFragmentProvider
    }
}
