/* Stand-in for android.content.pm.VersionedPackage: a package name pinned to one version code. */
package android.content.pm;

public final class VersionedPackage {
    final String packageName;
    final long versionCode;

    public VersionedPackage(String packageName, long versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
