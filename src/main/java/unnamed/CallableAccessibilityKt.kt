/*
 * Reads and sets the reflection accessibility flag on the field, getter, setter, method or
 * constructor behind a callable. The kind of callable decides which of those members are touched.
 * isAccessible is true only when every member present is accessible, and a member that is null
 * counts as accessible. setAccessible writes the requested value to the same members. Any other
 * kind of callable throws UnsupportedOperationException.
 */
package unnamed

import java.lang.reflect.AccessibleObject

/**
 * Branches are tested in order, so an object matching several types takes the first branch. Elvis
 * binds tighter than &&, so each term reads as (member?.isAccessible ?: true). A callable with no
 * members present therefore yields true.
 */
fun ReflectFunction<*>.isAccessible(): Boolean = when (this) {
  is Property<*> ->
    this.reflectField?.isAccessible ?: true &&
      this.reflectGetter?.isAccessible ?: true &&
      this.reflectSetter?.isAccessible ?: true

  is PropertyDescriptor<*> ->
    this.reflectField?.isAccessible ?: true &&
      this.reflectGetter?.isAccessible ?: true

  is PropertyDescriptor.Getter<*> ->
    this.property.reflectField?.isAccessible ?: true &&
      this.reflectMethod?.isAccessible ?: true

  is Property.Setter<*> ->
    this.property.reflectField?.isAccessible ?: true &&
      this.reflectMethod?.isAccessible ?: true

  is FunctionDescriptor<*> ->
    this.reflectMethod?.isAccessible ?: true &&
      (CallableImpls.asCallableImpl(this)?.caller()?.member() as? AccessibleObject)?.isAccessible ?: true &&
      this.reflectConstructor?.isAccessible ?: true

  else -> throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
}

/**
 * Safe calls skip members that are null, so a callable with none present is left unchanged.
 */
fun ReflectFunction<*>.setAccessible(value: Boolean) {
  when (this) {
    is Property<*> -> {
      this.reflectField?.apply { isAccessible = value }
      this.reflectGetter?.apply { isAccessible = value }
      this.reflectSetter?.apply { isAccessible = value }
    }

    is PropertyDescriptor<*> -> {
      this.reflectField?.apply { isAccessible = value }
      this.reflectGetter?.apply { isAccessible = value }
    }

    is PropertyDescriptor.Getter<*> -> {
      this.property.reflectField?.apply { isAccessible = value }
      this.reflectMethod?.apply { isAccessible = value }
    }

    is Property.Setter<*> -> {
      this.property.reflectField?.apply { isAccessible = value }
      this.reflectMethod?.apply { isAccessible = value }
    }

    is FunctionDescriptor<*> -> {
      // The method and constructor follow the requested value, unlike the caller's member below.
      this.reflectMethod?.apply { isAccessible = value }
      // The caller's member is always opened, whatever the requested value
      (CallableImpls.asCallableImpl(this)?.caller()?.member() as? AccessibleObject)?.apply { isAccessible = true }
      this.reflectConstructor?.apply { isAccessible = value }
    }

    else -> throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
  }
}
