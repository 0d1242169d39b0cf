/*
 * The helper that PackageFallback starts through app_process as the shell user:
 * PackageUninstaller <package> <userId> <expectedVersionCode>. It hands an uninstall of exactly
 * that version, for that user, to the package installer service and prints a line starting with
 * DELETE_REQUESTED once the request went in. It says nothing about whether the package is gone;
 * the caller checks the state afterwards. Hidden platform classes are reached by reflection, so
 * the helper needs nothing beyond the platform at run time.
 */
package com.welrodex.telemetrycleaner.shell;

import java.lang.reflect.Method;

public final class PackageUninstaller {
    private static final String SHELL_PACKAGE = "com.android.shell";

    private PackageUninstaller() {}

    public static void main(String[] args) {
        if (args.length != 3) {
            System.out.println("Usage: PackageUninstaller <package> <userId> <expectedVersionCode>");
            System.exit(2);
        }
        String packageName = args[0];
        int userId;
        long versionCode;
        try {
            userId = Integer.parseInt(args[1]);
            versionCode = Long.parseLong(args[2]);
        } catch (NumberFormatException error) {
            System.out.println("Invalid user id or version code");
            System.exit(2);
            return;
        }
        try {
            Object binder = Class.forName("android.os.ServiceManager")
                .getMethod("getService", String.class)
                .invoke(null, "package");
            Object packageManager = method(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface")
                .invoke(null, binder);
            Object installer = method(packageManager.getClass(), "getPackageInstaller").invoke(packageManager);
            // The version pins the request: a package updated in between is not removed.
            Object versionedPackage = Class.forName("android.content.pm.VersionedPackage")
                .getConstructor(String.class, long.class)
                .newInstance(packageName, versionCode);
            method(installer.getClass(), "uninstall")
                .invoke(installer, versionedPackage, SHELL_PACKAGE, 0, null, userId);
            System.out.println("DELETE_REQUESTED " + packageName + " user " + userId + " version " + versionCode);
        } catch (ReflectiveOperationException | RuntimeException error) {
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            System.out.println("Uninstall request failed: " + cause);
            System.exit(1);
        }
    }

    private static Method method(Class<?> type, String name) throws NoSuchMethodException {
        for (Method candidate : type.getMethods()) {
            if (candidate.getName().equals(name)) return candidate;
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
