/*
 * Checks that Gson reads the wire names "2.4" and "5.0" into the matching ProtocolVersion
 * constants, keeping their order.
 */
package unnamed

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class ProtocolVersionTest {
  @Test
  fun readsTheLocksWifiFrequenciesByTheirWireNames() {
    val frequencies = Gson().fromJson("[\"2.4\", \"5.0\"]", Array<ProtocolVersion>::class.java)
    assertEquals(listOf(ProtocolVersion.TWO_DOT_FOUR, ProtocolVersion.FIVE_DOT_ZERO), frequencies.toList())
  }
}
