package com.bradalia.luna.ui.accessControl.profile

/** Lambda that always returns null. */
object NullResultLambda : (Any?) -> Any? {
  /**
   * The argument is ignored, so every input, including null, yields null.
   */
  override fun invoke(p1: Any?): Any? = null
}
