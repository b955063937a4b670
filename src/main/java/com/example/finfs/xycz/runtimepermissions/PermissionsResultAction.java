/*
 * Callback for a permission request: onResult passes any non-granted outcome to onDenied and
 * returns whether it was a denial.
 */
package com.example.finfs.xycz.runtimepermissions;

/**
 * 权限请求结果：全部允许时onGranted，某个被拒绝时onDenied
 */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * 一个权限的结果，返回是否被拒绝
     */
    synchronized boolean onResult(String permission, Permissions result) {
        if (result == Permissions.GRANTED) {
            return false;
        }
        onDenied(permission);
        return true;
    }
}
