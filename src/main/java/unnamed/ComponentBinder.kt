/*
 * Declares the operations an implementation provides for one ClassDescriptor within a
 * DeclarationContext2. These cover attaching or detaching a named component with its property
 * getters, reporting related names, adding edges, rewriting a payload and linking scopes. No
 * implementation or call order is fixed here.
 */
package unnamed

import kotlin.collections.Collection
import kotlin.collections.List

interface ComponentBinder {

  fun attach(
      descriptor: ClassDescriptor,
      componentName: Name,
      getters: Collection<PropertyGetter>,
      context: DeclarationContext2
  )

  fun detach(
      descriptor: ClassDescriptor,
      componentName: Name,
      getters: Collection<PropertyGetter>,
      context: DeclarationContext2
  )

  fun listChildren(descriptor: ClassDescriptor, context: DeclarationContext2): List<Name>

  fun listRoots(descriptor: ClassDescriptor, context: DeclarationContext2): List<Name>

  fun listNodes(descriptor: ClassDescriptor, context: DeclarationContext2): List<Name>


  fun addEdges(
      descriptor: ClassDescriptor,
      builders: List<ChainableBuilder>,
      context: DeclarationContext2
  )


  /**
   * The result is a Payload4, so an implementation may return the input itself or a replacement.
   */
  fun transform(
      descriptor: ClassDescriptor,
      payload: Payload4,
      context: DeclarationContext2
  ): Payload4

  fun linkScopes(
      descriptor: ClassDescriptor,
      name: Name,
      scopes: List<ClassDescriptor>,
      context: DeclarationContext2
  )

  companion object {
    // Built once, from an empty list, when the companion object is initialized; every reader of
    // defaultDescriptor gets that same instance.
    val defaultDescriptor: CompositeMemberScope = CompositeMemberScope(listOf())
  }

}
