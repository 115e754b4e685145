/*
 * Serves package fragments read from resource streams. During construction it wires one
 * DeserializationComponents and passes it to setComponents. Afterwards, loadPackageFragment builds
 * each fragment on demand from the stream found for its name. This provider is also handed to
 * ClassDataFinder and to the components themselves, so the object doubles as a provider and as a
 * source they call back into.
 */
package unnamed

class DeserializedPackageProvider(
    storageManager: StorageManager,
    finder: KotlinClassLookup,
    moduleDescriptor: DeclarationDescriptor2,
    notFoundClasses: NotFoundClasses,
    additionalClassPartsProvider: ClassMembersProvider,
    platformDependentDeclarationFilter: PlatformDeclarationFilter,
    deserializationConfiguration: DeserializationConfiguration,
    kotlinTypeChecker: DeviceState,
    samConversionResolver: SamConversionResolver
) : LazyPackageFragmentProvider(storageManager, finder, moduleDescriptor) {
    init {
        // The finder wraps this provider, so it reads class data through the same object that
        // loads fragments.
        val classDataFinder = ClassDataFinder(this)
        val serializerProtocol = BuiltInSerializerProtocol
        // The same serializerProtocol object feeds this resolver and supplies the extension
        // registry below, which keeps the two consistent.
        val notFoundClassesResolver = NotFoundClassesResolver(
            moduleDescriptor, notFoundClasses, serializerProtocol
        )
        val valueSupplier = ValueSupplier.NullValueSupplier
        val doNothingHandler = DoNothingHandler.DO_NOTHING
        val defaultMarker = Marker2.Default
        val lookupTracker = LookupTracker.Stub
        val classDescriptorFactories = listOf(
            ClassLoaderResolver(storageManager, moduleDescriptor),
            CloneableClassProvider(storageManager, moduleDescriptor)
        )
        val supertypeLoopChecker = SupertypeLoopChecker.getDefault()
        // The argument order here must match the DeserializationComponents constructor: one slot
        // takes this provider itself, and another is passed as null.
        setComponents(
            DeserializationComponents(
                storageManager,
                moduleDescriptor,
                deserializationConfiguration,
                classDataFinder,
                notFoundClassesResolver,
                this,
                valueSupplier,
                doNothingHandler,
                defaultMarker,
                lookupTracker,
                classDescriptorFactories,
                notFoundClasses,
                supertypeLoopChecker,
                additionalClassPartsProvider,
                platformDependentDeclarationFilter,
                serializerProtocol.extensionRegistry,
                kotlinTypeChecker,
                samConversionResolver,
                null,
                AlwaysTrueSupplier
            )
        )
    }

    /**
     * The result is null when no stream opens for fqName; otherwise it is a fresh fragment built
     * from that stream.
     */
    override fun loadPackageFragment(fqName: FqName): PackageFragment? {
        val stream = resourceStreamOpener.openStream(fqName)
        if (stream != null) {
            return PackageFragmentImpl.create(fqName, storageManager, moduleDescriptor, stream, false)
        }
        return null
    }

    companion object
}
