package unnamed

// No file gives which font files the two families use: the primary family points at the app's
// roboto fonts and the secondary at its circular/atlas ones, regular weights at the regular file
// and bolder weights at the medium file.
object FontResources {
    val primaryRegular = R.font.roboto_regular
    val primaryBold = R.font.roboto_medium
    val primaryLight = R.font.roboto_regular
    val primaryThin = R.font.roboto_regular
    val primarySemiBold = R.font.roboto_medium
    val secondaryRegular = R.font.circular_book
    val secondaryMedium = R.font.atlas_grotesk_medium
}
