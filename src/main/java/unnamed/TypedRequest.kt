/*
 * Narrows Request by fixing its first type argument to ResponseValue.
 */
package unnamed

interface TypedRequest<T> : Request<ResponseValue, T>
