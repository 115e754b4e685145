/*
 * Bundles an extension registry with the proto extensions that read metadata off declarations:
 * annotation lists for constructors, classes, functions, properties, their getters, setters,
 * fields and delegates, enum entries, value parameters, types and type parameters, plus an Int for
 * packages and a compile-time constant value for properties.
 */
package unnamed

/**
 * Four extensions are nullable (functionAnnotationOther, propertyFieldAnnotation,
 * delegateFieldAnnotation, propertyExtraAnnotation), so callers must handle their absence;
 * packageFqName maps a package to an Int rather than an annotation list.
 */
class SerializerProtocol(
    val extensionRegistry: ProtoExtensionRegistry,
    val packageFqName: ProtoMessage.Extension<ProtoPackage, Int>,
    val constructorAnnotation: ProtoMessage.Extension<ProtoConstructor, List<ProtoAnnotation>>,
    val classAnnotation: ProtoMessage.Extension<ProtoClassDescriptor, List<ProtoAnnotation>>,
    val functionAnnotation: ProtoMessage.Extension<ProtoFunction, List<ProtoAnnotation>>,
    val functionAnnotationOther: ProtoMessage.Extension<ProtoFunction, List<ProtoAnnotation>>?,
    val propertyAnnotation: ProtoMessage.Extension<ProtoProperty, List<ProtoAnnotation>>,
    val propertyGetterAnnotation: ProtoMessage.Extension<ProtoProperty, List<ProtoAnnotation>>,
    val propertySetterAnnotation: ProtoMessage.Extension<ProtoProperty, List<ProtoAnnotation>>,
    val propertyFieldAnnotation: ProtoMessage.Extension<ProtoProperty, List<ProtoAnnotation>>?,
    val delegateFieldAnnotation: ProtoMessage.Extension<ProtoProperty, List<ProtoAnnotation>>?,
    val propertyExtraAnnotation: ProtoMessage.Extension<ProtoProperty, List<ProtoAnnotation>>?,
    val enumEntryAnnotation: ProtoMessage.Extension<ProtoEnumEntry, List<ProtoAnnotation>>,
    val compileTimeValue: ProtoMessage.Extension<ProtoProperty, ProtoAnnotation.Argument.Value>,
    val parameterAnnotation: ProtoMessage.Extension<ProtoValueParameter, List<ProtoAnnotation>>,
    val typeAnnotation: ProtoMessage.Extension<ProtoType, List<ProtoAnnotation>>,
    val typeParameterAnnotation: ProtoMessage.Extension<ProtoTypeParameter, List<ProtoAnnotation>>
)
