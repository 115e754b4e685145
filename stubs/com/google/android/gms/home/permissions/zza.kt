// Stand-in for Google Play services Home's permissions result (com.google.android.gms:play-services-home, which no
// registry serves), the result type of the copied PermissionResultCallback (outside the build, see README). Nothing of
// the app calls it.
package com.google.android.gms.home.permissions

class zza
