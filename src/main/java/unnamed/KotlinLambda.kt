package unnamed

/** The Kotlin runtime's base class of compiled lambdas (arity given to its constructor), under the name the decompiled lambda classes use. */
typealias KotlinLambda<R> = kotlin.jvm.internal.Lambda<R>
