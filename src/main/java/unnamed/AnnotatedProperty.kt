/*
 * Pairs a declaration's annotations with the FunctionDescriptor it corresponds to.
 */
package unnamed

class AnnotatedProperty(
  annotations: Annotations,
  val correspondingProperty: FunctionDescriptor
) : AnnotatedDeclaration(annotations = annotations), AnnotatedPropertyDeclaration
