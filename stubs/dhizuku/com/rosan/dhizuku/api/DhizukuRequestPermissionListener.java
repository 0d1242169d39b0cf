/*
 * Stand-in for the Dhizuku client API's DhizukuRequestPermissionListener (no registry here serves
 * it): the callback that receives the answer to Dhizuku.requestPermission, a PackageManager
 * PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package com.rosan.dhizuku.api;

import android.os.RemoteException;

public abstract class DhizukuRequestPermissionListener {
    public abstract void onRequestPermission(int grantResult) throws RemoteException;
}
