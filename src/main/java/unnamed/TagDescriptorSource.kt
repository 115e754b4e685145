/*
 * Reads a possibly null value by integer tag id and exposes a Descriptor.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
public interface TagDescriptorSource {
  public fun readTag(tagId: Int): Any?

  public fun getDescriptor(): Descriptor
}
