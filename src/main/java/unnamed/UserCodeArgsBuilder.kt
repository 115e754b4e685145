/*
 * Collects one optional byte array; the valueSet flag alone decides whether toOptional wraps it or
 * returns empty.
 */
package unnamed

internal class UserCodeArgsBuilder() : DoorLockCluster.SetUserCode.Args {
  val valueSet: BooleanArray = BooleanArray(1)

  var value: ByteArray = ByteArray(0)
    private set

  public override infix fun value(value: ByteArray) {
    valueSet[0] = true
    this.value = value
  }

  public fun toOptional(): Optional<ByteArray> = if (valueSet[0]) Optional.of(value) else Optional.empty()
}
