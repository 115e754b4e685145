// Stand-in for an Error Prone annotation that no served error_prone_annotations version holds:
// a marker with no effect on the program.
package com.google.errorprone.annotations;

import java.lang.annotation.Documented;

@Documented
public @interface ResultIgnorabilityUnspecified {
}
