/*
 * Sealed wrapper for annotated text with three variants, regular, emphasized and linked, that
 * differ only by their class.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString

public sealed class StyledText(val text: AnnotatedString) {
  public class Regular(text: AnnotatedString) : StyledText(text)

  public class Emphasized(text: AnnotatedString) : StyledText(text)

  public class Linked(text: AnnotatedString) : StyledText(text)
}
