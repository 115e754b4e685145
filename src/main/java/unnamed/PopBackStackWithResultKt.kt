package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController

/**
 * Pops the back stack and hands a result to the screen that shows next: result writes into that
 * entry's SavedStateHandle. Without route that is the previous entry; with route, the entry of
 * that route, which the stack is popped back to. Returns whether anything was popped.
 */
fun NavController.popBackStackWithResult(route: String? = null, result: SavedStateHandle.() -> Unit): Boolean {
    if (route == null) {
        previousBackStackEntry?.savedStateHandle?.result()
        return popBackStack()
    }
    getBackStackEntry(route).savedStateHandle.result()
    return popBackStack(route, inclusive = false)
}
