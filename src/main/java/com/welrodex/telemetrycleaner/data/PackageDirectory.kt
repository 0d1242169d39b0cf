/*
 * Holds a fixed catalogue of registration packages, grouped by vendor family and tagged with the
 * carriers each serves. variants indexes every entry in groups by package name, and
 * autoCleanupNames lists the package names chosen for automatic cleanup.
 */
package com.welrodex.telemetrycleaner.data

internal object PackageDirectory {
    /**
     * mapOf keeps insertion order, so iterating the families follows the order written here.
     */
    val groups: Map<PackageFamily, List<PackageEntry>> = mapOf(
        PackageFamily.CROSS_VENDOR to listOf(
            PackageEntry("com.mobiletools.systemhelper", "SystemHelper", setOf(Carrier.UNICOM))
        ),
        PackageFamily.COLOR_OS to listOf(
            PackageEntry("com.oppo.ctautoregist", "CTAutoRegist", setOf(Carrier.TELECOM)),
            PackageEntry("com.coloros.regservice", "RegService", setOf(Carrier.MOBILE))
        ),
        PackageFamily.XIAOMI to listOf(
            PackageEntry("com.xiaomi.registration", "AutoRegistration", setOf(Carrier.TELECOM)),
            PackageEntry("com.miui.dmregservice", "RegService", setOf(Carrier.MOBILE))
        ),
        PackageFamily.VIVO to listOf(
            PackageEntry("com.vivo.devicereg", "Device Management", setOf(Carrier.MOBILE, Carrier.TELECOM))
        ),
        PackageFamily.HUAWEI to listOf(
            PackageEntry("com.huawei.android.UEInfoCheck", "UEInfoCheck", setOf(Carrier.TELECOM)),
            PackageEntry("com.huawei.android.AutoRegSms", "AutoRegSms", setOf(Carrier.TELECOM)),
            PackageEntry("com.huawei.regservice", "RegService", setOf(Carrier.MOBILE))
        ),
        PackageFamily.HONOR to listOf(
            PackageEntry("com.hihonor.android.UEInfoCheck", "UEInfoCheck", setOf(Carrier.TELECOM)),
            PackageEntry("com.hihonor.android.AutoRegSms", "AutoRegSms", setOf(Carrier.TELECOM)),
            PackageEntry("com.hihonor.regservice", "RegService", setOf(Carrier.MOBILE))
        ),
        PackageFamily.FLYME to listOf(
            PackageEntry("com.meizu.regservice", "RegService", setOf(Carrier.MOBILE))
        ),
        PackageFamily.NUBIA to listOf(
            PackageEntry("cn.nubia.register", "RegisterApplication", setOf(Carrier.TELECOM))
        )
    )

    /**
     * This must stay below groups, because object properties are initialised in order. associateBy
     * keeps the last entry for a repeated package name, and no name is repeated here.
     */
    val variants: Map<String, PackageEntry> = groups.values.flatten().associateBy(PackageEntry::packageName)

    /**
     * All four names appear in groups, under CROSS_VENDOR, COLOR_OS and XIAOMI. The other Xiaomi
     * package, com.xiaomi.registration, and every package in the remaining families are not
     * included.
     */
    val autoCleanupNames: Set<String> = setOf(
        "com.mobiletools.systemhelper",
        "com.oppo.ctautoregist",
        "com.coloros.regservice",
        "com.miui.dmregservice"
    )
}
