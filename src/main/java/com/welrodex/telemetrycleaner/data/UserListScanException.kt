/*
 * An exception that carries a PackageScanIssue and sets no message or cause.
 */
package com.welrodex.telemetrycleaner.data

internal class UserListScanException(
    val issue: PackageScanIssue
) : Exception()
