/*
 * Carries a ModuleEnrollmentStatus as a ClassKeyedProperty subtype, with data-class value
 * equality.
 */
package com.bradalia.luna.model.deviceProperty

import com.bradalia.luna.model.ModuleEnrollmentStatus
import unnamed.ClassKeyedProperty

data class ModuleEnrollment(val status: ModuleEnrollmentStatus) : ClassKeyedProperty()
