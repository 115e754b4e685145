/*
 * Declares the lookups a type checker calls to find class descriptors, compute member scopes, read
 * supertypes and convert Kotlin types. DefaultTypeCheckerContext is a fallback that resolves
 * nothing on its own: it finds no class or declaration, supports no module and treats no type
 * constructor as special.
 */
package unnamed

abstract class TypeCheckerContext : TypeCheckerBase() {
    abstract fun findClassDescriptor(classId: ClassId): ClassDescriptor?

    abstract fun <S: MemberScope> computeForClass(classDescriptor: ClassDescriptor, compute: () -> S): S

    abstract fun supportsModule(moduleDescriptor: DeclarationDescriptor2): Boolean

    abstract fun hasSpecialTypeConstructor(typeConstructor: TypeConstructor): Boolean

    abstract fun getClassForDeclaration(descriptor: DeclarationDescriptor): ClassifierDescriptor?

    abstract fun getSupertypesOf(classDescriptor: ClassDescriptor): Collection<TypeDescriptor2>

    abstract fun asKotlinType(type: KotlinType): TypeDescriptor2

    object DefaultTypeCheckerContext : TypeCheckerContext() {
        /**
         * Refinement here only converts the type through asKotlinType and does no further work.
         */
        override fun refineType(type: KotlinType): KotlinType {
            return asKotlinType(type)
        }

        override fun findClassDescriptor(classId: ClassId): ClassDescriptor? {
            return null
        }

        /**
         * Runs the computation directly each time, with no per-class caching.
         */
        override fun <S: MemberScope> computeForClass(classDescriptor: ClassDescriptor, compute: () -> S): S {
            return compute()
        }

        override fun supportsModule(moduleDescriptor: DeclarationDescriptor2): Boolean {
            return false
        }

        override fun hasSpecialTypeConstructor(typeConstructor: TypeConstructor): Boolean {
            return false
        }

        override fun getClassForDeclaration(descriptor: DeclarationDescriptor): ClassDescriptor? {
            return null
        }

        /**
         * Returns the supertypes stored on the class's own type constructor, unchanged.
         */
        override fun getSupertypesOf(classDescriptor: ClassDescriptor): Collection<TypeDescriptor2> {
            return classDescriptor.typeConstructor.supertypes
        }

        /**
         * This is an unchecked cast, so any KotlinType that is not a TypeDescriptor2 throws
         * ClassCastException.
         */
        override fun asKotlinType(type: KotlinType): TypeDescriptor2 {
            return type as TypeDescriptor2
        }
    }
}
