/*
 * Builds two component graphs. createPackageFragmentProvider fills a JavaResolutionComponents from
 * the given finders, resolver, module and storage, adds default or no-op settings, and wraps the
 * result in JavaPackageFragments. createComponents takes such fragments, together with the same
 * storage, module and missing-class registry, and builds JavaDeserializationComponents around a
 * class-data finder and an annotation loader. The fragment provider therefore has to exist before
 * createComponents is called.
 */
package unnamed

fun createComponents(
    module: DescriptorModule,
    storageManager: LazyStorage,
    notFoundClasses: MissingClassRegistry,
    lazyJavaPackageFragmentProvider: JavaPackageFragments,
    reflectKotlinClassFinder: KotlinClassLookup,
    deserializedDescriptorResolver: SerializedDescriptorResolver,
    errorReporter: ErrorSink,
    metadataVersion: MetadataVersionInfo
): JavaDeserializationComponents {
    // Class data is located by combining the class finder with the descriptor resolver.
    val classDataFinder = ReflectClassDataFinder(reflectKotlinClassFinder, deserializedDescriptorResolver)
    // Loading annotations and constants depends on the metadata version passed in.
    val annotationAndConstantLoader =
        BinaryAnnotationLoaders.loaderFor(module, notFoundClasses, storageManager, reflectKotlinClassFinder, metadataVersion)
    return JavaDeserializationComponents(
        storageManager,
        module,
        DeserializationSettings.Default,
        classDataFinder,
        annotationAndConstantLoader,
        lazyJavaPackageFragmentProvider,
        notFoundClasses,
        errorReporter,
        UsageTracker.NoOp,
        TypeDeserializerFactory.Companion.defaultDeserializer(),
        TypeCheckers.Companion.defaultChecker(),
        SyntheticClassFactories(listOf(SyntheticClassFactory))
    )
}

/**
 * packagePartProvider falls back to PackagePartSource.Empty when the caller passes none.
 */
fun createPackageFragmentProvider(
    javaClassFinder: JavaClassLookup,
    module: DescriptorModule,
    storageManager: LazyStorage,
    notFoundClasses: MissingClassRegistry,
    reflectKotlinClassFinder: KotlinClassLookup,
    deserializedDescriptorResolver: SerializedDescriptorResolver,
    errorReporter: ErrorSink,
    javaSourceElementFactory: Resolver,
    singleModuleClassResolver: SingleModuleResolver,
    packagePartProvider: PackagePartSource = PackagePartSource.Empty
): JavaPackageFragments {
    // Besides the passed-in services, most slots receive default, empty or no-op values.
    val components = JavaResolutionComponents(
        storageManager,
        javaClassFinder,
        reflectKotlinClassFinder,
        deserializedDescriptorResolver,
        SignaturePropagation.DO_NOTHING,
        errorReporter,
        ResolverCache.EMPTY,
        PropertyInitializerEvaluation.None,
        SamConversionSupport(storageManager, emptyList<Nothing>()),
        javaSourceElementFactory,
        singleModuleClassResolver,
        packagePartProvider,
        SupertypeLoopCheck.Default,
        UsageTracker.NoOp,
        module,
        ReflectionTypeSet(module, notFoundClasses),
        AnnotationQualifierResolver(TypeEnhancementState.Companion.defaultState()),
        SignatureEnhancer(TypeEnhancer(EnhancementSettings.Default)),
        JavaClassListener.NoOp,
        EnhancementSettings.Default,
        TypeCheckers.Companion.defaultChecker(),
        TypeEnhancementState.Companion.defaultState(),
        object : ClassIdResolver {
            // Returns null for every class id.
            override fun resolve(classId: QualifiedClassId): List<AnnotationDescriptor2>? = null
        }
    )
    return JavaPackageFragments(components)
}
