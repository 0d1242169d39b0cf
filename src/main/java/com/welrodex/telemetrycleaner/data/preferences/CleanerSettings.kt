/*
 * Holds the default auto-cleanup interval of thirty minutes as a compile-time constant.
 */
package com.welrodex.telemetrycleaner.data.preferences

const val DEFAULT_AUTO_CLEANUP_INTERVAL_MINUTES = 30
