/*
 * Maps timing and protocol enums to their timer and Wi-Fi band counterparts. Band sets fall back
 * to 2.4 GHz when the input is null or empty, so the result is never empty.
 */
package unnamed

import java.util.EnumSet

fun TimingMode.toTimeMode() = when (this) {
  TimingMode.TIMED -> TimerMode.Timed
  TimingMode.INSTANT -> TimerMode.Instant
}

fun ProtocolVersion.toBand() = when (this) {
  ProtocolVersion.TWO_DOT_FOUR -> WifiBand.BAND_2_4
  ProtocolVersion.FIVE_DOT_ZERO -> WifiBand.BAND_5
}

fun Collection<ProtocolVersion>?.toBandSetOrDefault(): Set<WifiBand> = when {
  this == null -> setOf(WifiBand.BAND_2_4)

  else -> EnumSet.noneOf(WifiBand::class.java).apply {
    // EnumSet drops duplicates, so [TWO_DOT_FOUR, TWO_DOT_FOUR] gives {BAND_2_4}. An empty list
    // also ends as {BAND_2_4} through the check below.
    addAll(this@toBandSetOrDefault.map { it.toBand() })
    if (isEmpty()) {
      add(WifiBand.BAND_2_4)
    }
  }
}

/**
 * Gives exactly the same result as toBandSetOrDefault.
 */
fun Collection<ProtocolVersion>?.toBandSet(): Set<WifiBand> = toBandSetOrDefault()

/**
 * Maps the provided [AccessoryDto] to a [ProductType].
 */
fun AccessoryDto.toDeviceType(): ProductType? = when (this) {
  // Accessory values other than these four map to null.
  AccessoryDto.KEYPAD -> ProductType.Keypad
  AccessoryDto.BRIDGE -> ProductType.Bridge
  AccessoryDto.DOORBELL -> ProductType.Doorbell
  AccessoryDto.CAMERA -> ProductType.Camera
  else -> null
}
