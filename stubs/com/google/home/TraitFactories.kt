// Stand-in for the Google Home APIs' trait and device-type factories (com.google.home, which no registry
// serves), as the first commit's HomeRegistry keys them: a trait's factory by the trait's id, the
// trait's attributes by theirs, and a device type's factory by the type's id. Each stand-in trait and
// device type's companion is its factory, keyed by its Matter cluster or device type id.
package com.google.home

/** A trait of a Google Home device, such as a Matter cluster. */
interface Trait

/** Hands on the factory of the trait [T]. */
open class FactoryRegistry<T : Trait>(val factory: TraitFactory)

/** A trait's id and its attributes, each under its own factory. */
class TraitFactory(val traitId: String, val attributes: Map<String, FactoryWrapper<*>>)

/** Hands on the factory of a device type (or of an attribute) [T]. */
open class FactoryWrapper<T>(val factory: TypeFactory)

/** The id a factory is registered under. */
class TypeFactory(val id: String)
