package com.welrodex.telemetrycleaner

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import com.welrodex.telemetrycleaner.data.AutoCleanupHistoryStore
import com.welrodex.telemetrycleaner.data.CleanerRepository
import com.welrodex.telemetrycleaner.data.CleanerSettings
import com.welrodex.telemetrycleaner.feature.CleanerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * A top-level delegate keeps one DataStore per file for this Context; two live instances on the
 * same file make DataStore throw.
 */
private val Context.cleanerDataStore by preferencesDataStore(name = "cleaner_settings")

val cleanerModule = module {
    single { androidContext().cleanerDataStore }
    single { CleanerSettings(get()) }
    single { AutoCleanupHistoryStore(get()) }
    // factory builds a new repository on every injection, unlike the shared singles above.
    factory { CleanerRepository(androidContext()) }
    viewModelOf(::CleanerViewModel)
}
