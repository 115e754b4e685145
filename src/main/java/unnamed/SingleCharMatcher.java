/*
 * Matches exactly one character and prints itself as a Unicode escape.
 */
package unnamed;

public final class SingleCharMatcher extends fyk {
  public final char match;

  public SingleCharMatcher(char match) {
    this.match = match;
  }

  @Override
  public final boolean a(char c) {
    return c == match;
  }

  @Override
  public final String toString() {
    char[] hexDigits = new char[6];
    hexDigits[0] = '\\';
    hexDigits[1] = 'u';
    for (int i = 0, v = match; i < 4; ++i, v >>= 4) {
      hexDigits[5 - i] = "0123456789ABCDEF".charAt(v & 0xF);
    }
    String tmpString = String.copyValueOf(hexDigits);
    // 18 is the length of the fixed text around the escape, CharMatcher.is(' plus ').
    return new StringBuilder(18 + String.valueOf(tmpString).length())
        .append("CharMatcher.is('")
        .append(tmpString)
        .append("')")
        .toString();
  }

}
