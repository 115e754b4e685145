// Stand-in for the Google Home APIs' optional Matter field (com.google.home, which no registry serves):
// a field value that may be absent.
package com.google.home.matter.serialization

class OptionalValue<out T>(val value: T?)
