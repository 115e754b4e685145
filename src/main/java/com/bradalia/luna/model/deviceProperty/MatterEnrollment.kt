/*
 * Carries a MatterEnrollmentStatus as a ClassKeyedProperty subtype, with data-class value
 * equality.
 */
package com.bradalia.luna.model.deviceProperty

import com.bradalia.luna.model.MatterEnrollmentStatus
import unnamed.ClassKeyedProperty

data class MatterEnrollment(val status: MatterEnrollmentStatus) : ClassKeyedProperty()
