/*
 * Lists the outcomes of a device decommission, each with a numeric id and a display value, all
 * tagged with one trait id and type name; the companion builds an adapter from every constant.
 */
package unnamed

import androidx.annotation.NonNull

enum class DecommissionResult : TraitRecord {
  @NonNull DecommissionResultUnspecified(0uL, "DecommissionResultUnspecified"),
  @NonNull DecommissionResultSuccess(1uL, "DecommissionResultSuccess"),
  @NonNull DecommissionResultFailure(2uL, "DecommissionResultFailure"),
  /**
   * Takes the largest ULong as its id, far past the other ids.
   */
  @NonNull UnknownValue(ULong.MAX_VALUE, "Unknown");

  override val traitId: String
    get() = "home.platform.traits.device.DeviceDecommissionTrait"
  override val typeName: String
    get() = "DecommissionResult"
  override val id: ULong
  override val value: String

  private constructor(id: ULong, value: String) {
    this.id = id
    this.value = value
  }

  companion object {
    val Adapter: EnumAdapter<DecommissionResult> = EnumAdapter(*values())
  }
}
