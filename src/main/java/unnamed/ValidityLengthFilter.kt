/*
 * Limits text to mLength characters, passing the same callback for both validator roles.
 */
package unnamed

open class ValidityLengthFilter(
  val mValidityCallback: CompositeHandle,
  val mLength: Int
) : BaseTextValidator(mValidityCallback, mValidityCallback, MaxLengthValidator(mLength))
