/*
 * Receives the outcome of a permission request through two callbacks.
 */
package com.pelrono.permission;

/**
 * 权限申请的结果：全部授予时 onGranted，有一项被拒绝时 onDenied（被拒绝的权限）
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
