/*
 * Holds metadata and attributes, and serves dnh.a members from attributes through Kotlin
 * delegation. equals and hashCode use only metadata and attributes, never client, so instances
 * that differ only in client are equal, and toString prints only attributes. update copies
 * attributes into a new dnh.d, applies init to the copy and builds a new instance from it.
 */
package unnamed

import com.google.home.HomeException
import com.google.home.annotation.HomeExperimentalGenericApi

internal class UnitLocalizationImpl(
  val metadata: qah.a,
  client: lnb,
  private val attributes: dnh.a
) : nnb(metadata, client), bnh, dnh.a by attributes, 
txh<bnh, dnh.d> {
  @HomeExperimentalGenericApi
  override fun a(tagId: Int): Any? = attributes.a(tagId)
  
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UnitLocalizationImpl) return false
    if (metadata != other.metadata) return false
    if (attributes != other.attributes) return false
    return true
  }

  override fun hashCode(): Int {
    var result = metadata.hashCode()
    result = 31 * result + attributes.hashCode()
    return result
  }
  
  @Throws(HomeException::class)
  override suspend fun update(
    optimisticReturn: (bnh) -> Unit,
    init: dnh.d.() -> Unit
  ): bnh {
    val mutableAttributes = dnh.d(attributes)
    init(mutableAttributes)
    val updated = UnitLocalizationImpl(metadata, B4(), mutableAttributes)
    // optimisticReturn receives the new instance before the G call runs, so the caller already
    // holds it even if that call then throws.
    optimisticReturn(updated)
    val mutableAttributesCompanion = dnh.d.o0
    G(mutableAttributesCompanion, mutableAttributes, false)
    return updated
  }
  
  override fun toString(): String {
    return "${attributes}"
  }
}
