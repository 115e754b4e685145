package unnamed

import androidx.compose.ui.Modifier

/** This modifier with [modifier] applied when [condition] holds, else unchanged. */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) then(Modifier.modifier()) else this
