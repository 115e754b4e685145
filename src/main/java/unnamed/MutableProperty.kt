package unnamed

/**
 * This adds a setter to Property, and invoking the setter with the new value returns Unit.
 */
public interface MutableProperty<V : Any> : DelegatedProperty0<V>, Property<V> {
  /**
   * An object that describes the property setter method.
   */
  public val setter: Setter2<V>

  /**
   * The function type for the property setter method.
   */
  public interface Setter2<V : Any> : Property.Getter<V>, Function1<V, Unit>
}
