/*
 * Declares type-system queries on top of TypeSystemOperations: original and upper-bound class
 * lookups, captured-type creation, subtype checks against a qualified name, and nullability
 * changes. The lookups and makeNotNullable return nullable results.
 */
package unnamed

interface TypeSystemContextBridge : TypeSystemOperations {
  fun getOriginalType(type: TypeConstructor2): ClassDescriptorRef?
  fun getUpperBound(type: TypeConstructor2): ClassDescriptorRef?
  fun createCapturedType(typeParameter: TypeParameterMarker): KotlinType
  fun isSubtypeOf(subtype: KotlinType, supertype: FqName): Boolean
  fun isCapturedType(type: TypeConstructor2): Boolean
  fun isNothingType(type: TypeConstructor2): Boolean
  fun makeNullable(type: KotlinType): KotlinType
  fun makeNotNullable(type: KotlinType): KotlinType?
  fun getTypeConstructor(type: TypeConstructor2): ClassIdSource?
}
