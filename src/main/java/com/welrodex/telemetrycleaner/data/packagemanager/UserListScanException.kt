/*
 * Exception whose only payload is a PackageScanIssue, with no message or cause.
 */
package com.welrodex.telemetrycleaner.data.packagemanager

import com.welrodex.telemetrycleaner.data.PackageScanIssue

internal class UserListScanException(val issue: PackageScanIssue) : Exception()
