// Stand-in for an opt-in marker of Accompanist's navigation-animation that no served version holds.
package com.google.accompanist.navigation.animation

@RequiresOptIn
annotation class ExperimentalAnimationNavigationApi
