package unnamed

// Library classes under the names the code uses for them.
typealias Flow<T> = kotlinx.coroutines.flow.Flow<T>
typealias Job = kotlinx.coroutines.Job
typealias LottieComposition = com.airbnb.lottie.LottieComposition
