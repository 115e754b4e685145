/*
 * Pairs metadata with an attributes object. It forwards every xq7.a accessor, the generic tag and
 * descriptor lookups, and toString to attributes. The metadata and client also go to the nnb
 * superclass. Equality depends on both the metadata and the attributes.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

class MetadataDescriptor(metadata: qah.a, client: lnb, val attributes: xq7.a) :
    nnb(metadata, client), vq7, xq7.a {
    /** Returns this descriptor's metadata. */
    val metadata = metadata

    override fun c(): Short = attributes.c()

    override fun K2(): tlh? = attributes.K2()

    override fun W3(): plh? = attributes.W3()

    override fun Y(): amh? = attributes.Y()

    override fun d3(): List<xq7.r>? = attributes.d3()

    override fun f(): List<plh> = attributes.f()

    override fun d(): List<plh> = attributes.d()

    override fun e(): List<plh> = attributes.e()

    override fun E(): xq7.d? = attributes.E()

    override fun m2(): List<xq7.n>? = attributes.m2()

    override fun S(): List<xq7.m>? = attributes.S()

    override fun q2(): List<xq7.i>? = attributes.q2()

    override fun r3(): Boolean? = attributes.r3()

    override fun i(): xq7.f = attributes.i()

    @HomeExperimentalGenericApi
    override fun a(tagId: Int): Any? = attributes.a(tagId)

    @HomeExperimentalGenericApi
    override fun getDescriptor(): iqg = attributes.getDescriptor()

    /**
     * Only the attributes are printed, so descriptors with different metadata can print alike.
     */
    override fun toString(): String = attributes.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another MetadataDescriptor can match; an xq7.a of any other class is never equal,
        // even with the same content.
        if (other !is MetadataDescriptor) return false
        if (metadata != other.metadata) return false
        if (attributes != other.attributes) return false

        return true
    }
}
