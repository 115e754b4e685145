/*
 * Lists two Wi-Fi bands, BAND_2_4 and BAND_5, with no fields or behavior.
 */
package unnamed

enum class WifiBand {
    BAND_2_4,
    BAND_5
}
