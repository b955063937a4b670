/*
 * Requests the manifest's dangerous permissions that are not yet granted and reports each outcome
 * to a PermissionsResultAction held by the singleton. requestAllManifestPermissionsIfNecessary
 * resets the shared state, collects the pending names and either answers at once or asks the
 * system. The activity must pass the system's answer to notifyPermissionsChange, which removes
 * each name from pending and calls onGranted once nothing is pending and nothing was denied.
 */
package com.example.finfs.xycz.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请清单中尚未获得的危险权限，并报告每个结果
 */
public class PermissionsManager {
    private static final PermissionsManager instance = new PermissionsManager();
    private final List<String> pending = new ArrayList<>();
    private PermissionsResultAction action;
    /**
     * Set once any result was not a grant; it blocks onGranted for the current request.
     */
    private boolean denied;

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        this.action = action;
        pending.clear();
        denied = false;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                            && isDangerous(activity, permission)) {
                        pending.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as a NOT_FOUND result under the package name, which
            // counts as a denial and so suppresses onGranted.
            denied = action.onResult(activity.getPackageName(), Permissions.NOT_FOUND);
        }
        if (pending.isEmpty()) {
            if (!denied) {
                action.onGranted();
            }
        } else {
            // Request code 1; the system's answer comes back through the activity and has to be
            // forwarded to notifyPermissionsChange.
            ActivityCompat.requestPermissions(activity, pending.toArray(new String[0]), 1);
        }
    }

    private boolean isDangerous(Activity activity, String permission) {
        try {
            int level = activity.getPackageManager().getPermissionInfo(permission, 0).protectionLevel;
            // Masking with PROTECTION_MASK_BASE drops the flag bits, so a dangerous level carrying
            // extra flags still counts; an unknown permission is treated as not dangerous and
            // never requested.
            return (level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            pending.remove(permissions[i]);
            if (action != null) {
                // The |= keeps an earlier denial even when later results are grants.
                denied |= action.onResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED);
            }
        }
        if (pending.isEmpty() && action != null) {
            if (!denied) {
                action.onGranted();
            }
            // Clearing the action ends the request, so later answers report nothing until a new
            // request sets one.
            action = null;
        }
    }
}
