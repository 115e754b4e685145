package com.bradalia.luna.windowactuators.settings.view

import androidx.navigation.NavController
import unnamed.KotlinLambda

public class PopBackStackAction public constructor(
  private val navController: NavController,
) : KotlinLambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit {
    // The Boolean result is dropped, so a failed pop is not reported.
    navController.popBackStack()
  }
}
