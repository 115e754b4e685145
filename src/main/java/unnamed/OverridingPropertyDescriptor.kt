/*
 * A property descriptor whose modality, visibility and source come from the getter and whose name
 * comes from the overridden property. The base class receives whether a setter was given.
 */
package unnamed

class OverridingPropertyDescriptor(
    ownerDescriptor: ClassDescriptor,
    val getterMethod: PropertyGetter,
    val setterMethod: PropertyGetter?,
    val overriddenProperty: PropertyDescriptor
) : PropertyDescriptorBase(
    ownerDescriptor,
    Annotations.EMPTY,
    getterMethod.modality,
    getterMethod.visibility,
    setterMethod != null,
    overriddenProperty.name,
    getterMethod.source,
    null,
    CallableMemberDescriptor.Kind.DECLARATION,
    false,
    null
)
