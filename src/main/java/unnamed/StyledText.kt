package unnamed

import androidx.compose.ui.text.AnnotatedString

/**
 * Sealed, so a when over these three subclasses is exhaustive without an else branch.
 */
public sealed class StyledText(val text: AnnotatedString) {
  public class StyledTextFirst(text: AnnotatedString) : StyledText(text)

  public class StyledTextSecond(text: AnnotatedString) : StyledText(text)

  public class StyledTextThird(text: AnnotatedString) : StyledText(text)
}
