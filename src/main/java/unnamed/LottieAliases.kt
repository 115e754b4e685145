package unnamed

/** Lottie's composition factory under the name LottieLockView uses (CompositionLoader.fromAssetSync). */
typealias CompositionLoader = com.airbnb.lottie.LottieCompositionFactory

/** Lottie's load result under the name LottieLockView uses. */
typealias CompositionResult<V> = com.airbnb.lottie.LottieResult<V>
