package com.welrodex.telemetrycleaner

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

/**
 * Ends a test's app. The app's DataStore outlives the test in this JVM, so what the test saved is
 * cleared for the next one; then Koin, which every Application start begins, is stopped.
 */
fun stopApp() {
    runBlocking { GlobalContext.get().get<DataStore<Preferences>>().edit { it.clear() } }
    stopKoin()
}
