/*
 * Converts ebj values to and from three forms: a field map, a struct read from a wm3 reader, and
 * tagged fields written to a ym3 writer. Each form uses tags 0 to 3, for the manufacturer code,
 * namespace id, tag and label.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import com.google.home.matter.serialization.OptionalValue
import com.google.home.matter.serialization.RequiredFieldException
import java.io.IOException

object cbj : gqg<ebj>, iqg {

  /**
   * The casts to the non-null UByte throw if the map lacks zzb or zzc.
   */
  @HomeExperimentalGenericApi
  override fun a(fields: Map<g27, Any>): an3 {
    return ebj(
      fields[dbj.mfgCode] as amh?,
      fields[dbj.zzb] as UByte,
      fields[dbj.zzc] as UByte,
      fields[dbj.label] as OptionalValue<String?>
    )
  }

  /**
   * Reading tags 0 to 3 from a single struct gives the field order that c writes.
   */
  @Throws(RequiredFieldException::class, IOException::class)
  override fun b(reader: wm3): ebj {
    val struct = reader.c()
    val mfgCode = struct.v().e(0, "MfgCode") as amh?
    val namespaceId = struct.s().b(1, "NamespaceId") as UByte
    val tag: UByte = struct.s().b(2, "Tag") as UByte
    val labelString = struct.r().h(3, "Label")

    return ebj(mfgCode, namespaceId, tag, labelString)
  }

  /**
   * The writer uses the same tag numbers as b, so a written value keeps its fields in the same
   * places.
   */
  override fun c(writer: ym3, value: ebj) {
    writer.k().d(0, value.G())
    writer.f().d(1, value.Q())
    writer.f().d(2, value.N())
    writer.string.d(3, value.label)
  }

  override val fields: Map<plh, g27>
    get() = ebj.j0()
}
