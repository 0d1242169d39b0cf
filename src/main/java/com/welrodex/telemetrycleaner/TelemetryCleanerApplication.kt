/*
 * Registers the app's dependencies with Koin when the process starts, using the application
 * context. One preferences DataStore, one CleanerSettings and one AutoCleanupHistoryStore are
 * shared for the whole process. A fresh CleanerRepository is built on every request, and two view
 * models are provided.
 */
package com.welrodex.telemetrycleaner

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import com.welrodex.telemetrycleaner.data.AutoCleanupHistoryStore
import com.welrodex.telemetrycleaner.data.CleanerRepository
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import com.welrodex.telemetrycleaner.feature.CleanerViewModel
import com.welrodex.telemetrycleaner.feature.packages.PackageDirectoryViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

private val Context.cleanerDataStore by preferencesDataStore(name = "cleaner_settings")

val cleanerModule = module {
    single { androidContext().cleanerDataStore }
    single { CleanerSettings(get()) }
    single { AutoCleanupHistoryStore(get()) }
    // Because this is a factory, every injection point gets its own CleanerRepository, so the two
    // view models never share an instance.
    factory { CleanerRepository(androidContext()) }
    viewModelOf(::CleanerViewModel)
    viewModel { PackageDirectoryViewModel(get<CleanerRepository>(), get()) }
}

class TelemetryCleanerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@TelemetryCleanerApplication)
            modules(cleanerModule)
        }
    }
}
