/*
 * Encodes a hand and finger as a credential name of the form %handcode-fingercode and parses such
 * names back, returning null when the pattern or either code does not match.
 */
package unnamed

fun formatCredential(hand: NavigationSide, finger: FingerprintLabel): String =
    "%${hand.code}-${finger.code}"

fun Pair<NavigationSide, FingerprintLabel>.formatCredentialPair(): String =
    formatCredential(first, second)

fun parseCredential(credentialName: String): Pair<NavigationSide, FingerprintLabel>? {
    val (handCode, fingerCode) =
        Regex("^%(\\w+)-(\\w+)\$").find(credentialName)?.destructured ?: return null
    val hand = NavigationSide.fromCode(handCode) ?: return null
    val finger = FingerprintLabel.fromCode(fingerCode) ?: return null
    return hand to finger
}
