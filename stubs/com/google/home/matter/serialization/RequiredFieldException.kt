// Stand-in for the Google Home APIs' Matter decoding error (com.google.home, which no registry serves):
// a field that a Matter struct must carry is missing.
package com.google.home.matter.serialization

class RequiredFieldException(fieldName: String) : Exception("Required field is missing: $fieldName")
