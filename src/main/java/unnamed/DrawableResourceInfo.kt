/*
 * Pairs a drawable resource id with its package name and density.
 */
package unnamed

import androidx.annotation.DrawableRes

public class DrawableResourceInfo internal constructor(
  public val packageName: String,
  @DrawableRes
  public val resId: Int,
  public val density: Int,
) : BodyType()
