/*
 * Defines a fixed palette of Compose colors as packed ARGB literals: Color01 to Color10 run from
 * black through grays to near-white, followed by four seven-step ramps, each going from dark to
 * light.
 */
package unnamed

import androidx.compose.ui.graphics.Color

val Color01 = Color(0xFF000000)

/**
 * Alpha byte 0x7f makes this black roughly half transparent, unlike the others, which are all
 * fully opaque.
 */
val Color02 = Color(0x7f000000)

val Color03 = Color(0xFFFFFFFF)

val Color04 = Color(0xFF262626)

val Color05 = Color(0xFF333333)

val Color06 = Color(0xFF666666)

val Color07 = Color(0xFF999999)

val Color08 = Color(0xFFCCCCCC)

val Color09 = Color(0xFFEEEEEE)

val Color10 = Color(0xFFF7F7F7)

/**
 * Blue ramp, Color11 to Color17.
 */
val Color11 = Color(0xFF14315D)

val Color12 = Color(0xFF214B82)

val Color13 = Color(0xFF3066A9)

val Color14 = Color(0xFF4684CC)

val Color15 = Color(0xFF78A6DB)

val Color16 = Color(0xFFABCAEB)

val Color17 = Color(0xFFE2F0FB)

/**
 * Green ramp, Color18 to Color24.
 */
val Color18 = Color(0xFF114633)

val Color19 = Color(0xFF246245)

val Color20 = Color(0xFF39815A)

val Color21 = Color(0xFF54A173)

val Color22 = Color(0xFF85BF9C)

val Color23 = Color(0xFFB2DAC2)

val Color24 = Color(0xFFE4F8EC)

/**
 * Amber ramp, Color25 to Color31.
 */
val Color25 = Color(0xFF793C04)

val Color26 = Color(0xFFA4680F)

val Color27 = Color(0xFFD3981B)

val Color28 = Color(0xFFF9C12F)

val Color29 = Color(0xFFFBD367)

val Color30 = Color(0xFFFAE19A)

val Color31 = Color(0xFFFFF8DE)

/**
 * Red ramp, Color32 to Color38.
 */
val Color32 = Color(0xFF671C18)

val Color33 = Color(0xFF902C28)

val Color34 = Color(0xFFBC3C3A)

val Color35 = Color(0xFFE15252)

val Color36 = Color(0xFFE88383)

val Color37 = Color(0xFFF0B4B4)

val Color38 = Color(0xFFF7E9E8)
