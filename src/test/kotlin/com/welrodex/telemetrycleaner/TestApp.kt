package com.welrodex.telemetrycleaner

import android.os.Looper
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Ends a test's app. The app's DataStore outlives the test in this JVM, so what the test saved is
 * cleared for the next one; then Koin, which every Application start begins, is stopped. A write
 * the app still has pending may need the main thread, so that keeps running while the clear waits.
 */
fun stopApp() {
    val dataStore = GlobalContext.get().get<DataStore<Preferences>>()
    val cleared = CoroutineScope(Dispatchers.IO).async { dataStore.edit { it.clear() } }
    while (!cleared.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    stopKoin()
}
