// Stand-in for Permissions of the permissions library com.nabinbhandari.android.permissions,
// which no registry serves; written from its callers here. A held permission runs the handler at
// once; otherwise the permission is requested from the activity, and the user taps again once it
// is granted.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class Permissions {

    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{permission}, 0);
        }
    }
}
