/*
 * Holds fixed composable trailer lambdas for list control items. The first two draw an accordion
 * icon and the other four draw nothing. Only lambdas 4 to 6 have getter functions.
 */
package unnamed

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ListControlItemLambdas {

  /**
   * Lambdas 1 and 2 are identical: each narrows the caller's modifier to ListControlItems' leading
   * width before passing it to AccordionIcon.
   */
  val listItemLambda1: @Composable
  (trailerModifier: Modifier) -> Unit = { trailerModifier ->
    ControlComposables.AccordionIcon(trailerModifier.width(ListControlItems.getLeadingWidth()))
  }

  val listItemLambda2: @Composable
  (trailerModifier: Modifier) -> Unit = { trailerModifier ->
    ControlComposables.AccordionIcon(trailerModifier.width(ListControlItems.getLeadingWidth()))
  }

  /**
   * Lambdas 3 through 6 ignore the modifier, so the trailer slot stays empty.
   */
  val listItemLambda3: @Composable
  (trailerModifier: Modifier) -> Unit = { _ ->
  }

  val listItemLambda4: @Composable
  (trailerModifier: Modifier) -> Unit = { _ ->
  }

  val listItemLambda5: @Composable
  (trailerModifier: Modifier) -> Unit = { _ ->
  }

  val listItemLambda6: @Composable
  (trailerModifier: Modifier) -> Unit = { _ ->
  }

  fun getLambda4(): @Composable
  (trailerModifier: Modifier) -> Unit {
    return listItemLambda4
  }

  fun getLambda5(): @Composable
  (trailerModifier: Modifier) -> Unit {
    return listItemLambda5
  }

  fun getLambda6(): @Composable
  (trailerModifier: Modifier) -> Unit {
    return listItemLambda6
  }
}
