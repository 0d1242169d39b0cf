/*
 * Stand-in for the platform's hidden ServiceManager, for running shell.PackageUninstaller on this
 * machine the way app_process runs it on a device. Only getService("package") is served; the
 * package service it returns acts on the device stand-in's description file (stubs/device).
 */
package android.os;

public final class ServiceManager {
    private ServiceManager() {}

    public static Object getService(String name) {
        return "package".equals(name) ? new android.content.pm.IPackageManager.Stub() : null;
    }
}
