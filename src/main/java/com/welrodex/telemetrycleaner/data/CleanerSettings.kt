/*
 * Holds the default number of minutes between automatic cleanups.
 */
package com.welrodex.telemetrycleaner.data

const val DEFAULT_AUTO_CLEANUP_INTERVAL_MINUTES = 30
