/*
 * Reflection-backed Java type for a primitive class with no annotations and never raw; it maps the
 * class name to a primitive type.
 */
package unnamed

class ReflectJavaClassType(reflectType: Class<*>) : ReflectJavaType(), PrimitiveJavaType {

  private var isRawType: Boolean = false

  override val reflectType: Class<*> = reflectType

  override val isRaw: Boolean
    get() = isRawType

  override val annotations: Collection<AnnotationDescriptor2> = ListUtils2.emptyList()

  override fun getType(): ClassDescriptorRef? =
    when (reflectType) {
      // void yields null in place of a primitive type.
      Void.TYPE -> null
      else -> JvmTypeMapper.get(reflectType.name).primitiveType
    }
}
