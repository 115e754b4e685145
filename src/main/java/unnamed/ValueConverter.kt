/*
 * Converts T to and from strings and ClassDescriptorRef, and supplies empty values and copies.
 */
package unnamed

public interface ValueConverter<T> {
  public fun toStringValue(value: T): String

  public fun fromRaw(value: String): T

  public fun fromProto(proto: ClassDescriptorRef): T

  public fun empty(): T

  public fun copyValue(value: T): T

  public fun parse(value: String): T
}
