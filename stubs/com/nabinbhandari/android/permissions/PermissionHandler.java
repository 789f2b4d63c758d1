// Stand-in for PermissionHandler of the permissions library com.nabinbhandari.android.permissions,
// which no registry serves; written from its callers here.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    /**
     * Runs once the permission is held.
     */
    public abstract void onGranted();
}
