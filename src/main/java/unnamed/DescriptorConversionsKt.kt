/*
 * Provides extensions on owd that translate gwd visibilities into b85 values and svd member kinds
 * into no2.a kinds. A null or any unlisted input falls back to b85.a_4 or DECLARATION.
 */
package unnamed

fun owd.toDescriptorVisibility(visibility: gwd?): c85 = when (visibility) {
    gwd.INTERNAL -> b85.d_3
    gwd.PRIVATE -> b85.a_4
    gwd.PRIVATE_TO_THIS -> b85.b_5
    gwd.PROTECTED -> b85.c_3
    gwd.PUBLIC -> b85.e_3
    gwd.LOCAL -> b85.f_3
    else -> b85.a_4 // Default fallback
}

fun owd.toMemberKind(memberKind: svd?): no2.a = when (memberKind) {
    svd.DECLARATION -> no2.a.DECLARATION
    svd.FAKE_OVERRIDE -> no2.a.FAKE_OVERRIDE
    svd.DELEGATION -> no2.a.DELEGATION
    svd.SYNTHESIZED -> no2.a.SYNTHESIZED
    else -> no2.a.DECLARATION // Default fallback
}
