/*
 * Wraps an Int in bu8 and answers a by calling module.k().E().
 */
package unnamed

class rt8(value: Int) : bu8<Int>(value) {
  override fun a(module: z2c): b6g {
    return module.k().E()
  }
}
