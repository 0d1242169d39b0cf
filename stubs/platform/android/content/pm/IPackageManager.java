/*
 * Stand-in for the hidden package service interfaces that shell.PackageUninstaller calls:
 * IPackageManager.Stub.asInterface(binder).getPackageInstaller().uninstall(...). The uninstall
 * request is handed to the device stand-in (python3 stubs/device/device.py installer-uninstall
 * <package> <userId> <versionCode>), which changes the description file named by TC_DEVICE.
 */
package android.content.pm;

import java.io.File;

public interface IPackageManager {
    Installer getPackageInstaller();

    final class Stub implements IPackageManager {
        public static IPackageManager asInterface(Object binder) {
            return (IPackageManager) binder;
        }

        @Override
        public Installer getPackageInstaller() {
            return new Installer();
        }
    }

    final class Installer {
        public void uninstall(VersionedPackage versionedPackage, String callerPackageName, int flags,
                Object statusReceiver, int userId) throws Exception {
            String script = new File(System.getenv("TC_DEVICE_SCRIPT")).getPath();
            Process process = new ProcessBuilder("python3", script, "installer-uninstall",
                    versionedPackage.packageName, Integer.toString(userId),
                    Long.toString(versionedPackage.versionCode))
                .inheritIO()
                .start();
            // The real service queues the request and answers at once; so does this one, once the
            // description file is written.
            if (process.waitFor() != 0) throw new SecurityException("Uninstall request refused");
        }
    }
}
