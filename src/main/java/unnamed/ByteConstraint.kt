/*
 * Pairs two nullable length bounds as a Constraint data value.
 */
package unnamed

data class ByteConstraint(val minLength: EndpointId?,
                          val maxLength: EndpointId?) : Constraint {

}
