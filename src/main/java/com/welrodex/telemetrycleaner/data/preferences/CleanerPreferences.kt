/*
 * What the user has chosen, stored in DataStore preferences: the theme palette, the backend, the
 * Dhizuku enhancement, auto cleanup, the custom packages and the selected spaces (by serial
 * number, so a recreated space with an old id is never selected by accident).
 */
package com.welrodex.telemetrycleaner.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.welrodex.telemetrycleaner.data.AndroidUser
import com.welrodex.telemetrycleaner.data.PrivilegeBackend
import com.welrodex.telemetrycleaner.data.ScanSnapshot
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Stored by name; a stored name that matches no value reads back as SYSTEM.
 */
enum class ThemePalette { SYSTEM, TEAL, BLUE, PURPLE, AMBER, GREEN, CYAN, ROSE, ORANGE, SLATE }

/**
 * These defaults are what a fresh install reads, and also what MainActivity shows before DataStore
 * first emits.
 */
data class CleanerPreferences(
    val palette: ThemePalette = ThemePalette.SYSTEM,
    val backend: PrivilegeBackend = PrivilegeBackend.SHIZUKU,
    val dhizukuEnhancement: Boolean = false,
    val autoCleanupEnabled: Boolean = false,
    val autoCleanupIntervalMinutes: Int = DEFAULT_AUTO_CLEANUP_INTERVAL_MINUTES,
    val customPackageNames: Set<String> = emptySet(),
    /** Null until the user picks spaces: then only the current space is selected. */
    val selectedSerialNumbers: Set<Long>? = null,
) {
    /**
     * Matching is by serial number once a selection is saved, and a space without a serial is
     * never included. Example: selection {10} includes a user with serial 10 whatever its id, and
     * excludes one with a null serial.
     */
    fun includes(user: AndroidUser, currentUserId: Int): Boolean =
        if (selectedSerialNumbers == null) {
            user.id == currentUserId
        } else {
            user.serialNumber != null && user.serialNumber in selectedSerialNumbers
        }

    /**
     * Example: with no saved selection, currentUserId 0 and users 0 and 10, the result is {0}.
     */
    fun selectedUsers(snapshot: ScanSnapshot): Set<Int> =
        snapshot.users.filter { includes(it, snapshot.currentUserId) }.map { it.id }.toSet()
}

class CleanerSettings(private val dataStore: DataStore<Preferences>) {
    /**
     * Each value falls back to its default, so a missing or unrecognised stored value never raises
     * an error. Serials that do not parse as Long are dropped from the selection.
     */
    val preferences: Flow<CleanerPreferences> = dataStore.data.map { values ->
        CleanerPreferences(
            palette = values[PALETTE]?.let { name -> ThemePalette.entries.firstOrNull { it.name == name } }
                ?: ThemePalette.SYSTEM,
            backend = values[BACKEND]?.let { name -> PrivilegeBackend.entries.firstOrNull { it.name == name } }
                ?: PrivilegeBackend.SHIZUKU,
            dhizukuEnhancement = values[DHIZUKU_ENHANCEMENT] ?: false,
            autoCleanupEnabled = values[AUTO_CLEANUP] ?: false,
            autoCleanupIntervalMinutes = values[AUTO_CLEANUP_INTERVAL] ?: DEFAULT_AUTO_CLEANUP_INTERVAL_MINUTES,
            customPackageNames = values[CUSTOM_PACKAGES].orEmpty(),
            selectedSerialNumbers = values[SELECTED_SPACES]?.mapNotNull { it.toLongOrNull() }?.toSet(),
        )
    }

    /**
     * Takes only the current value, for one-off reads such as pairing preferences with a scan
     * result.
     */
    suspend fun readPreferences(): CleanerPreferences = preferences.first()

    /**
     * Each setter returns save's result, false when the file could not be written.
     */
    suspend fun setPalette(palette: ThemePalette): Boolean = save { it[PALETTE] = palette.name }

    suspend fun setBackend(backend: PrivilegeBackend): Boolean = save { it[BACKEND] = backend.name }

    suspend fun setDhizukuEnhancement(enabled: Boolean): Boolean = save { it[DHIZUKU_ENHANCEMENT] = enabled }

    suspend fun setAutoCleanupEnabled(enabled: Boolean): Boolean = save { it[AUTO_CLEANUP] = enabled }

    suspend fun setAutoCleanupInterval(minutes: Int): Boolean = save { it[AUTO_CLEANUP_INTERVAL] = minutes }

    /**
     * Serials are stored as strings because DataStore offers string-set keys but no long-set key.
     * Saving an empty set reads back as an empty selection, not null, so no space is included.
     */
    suspend fun setSelectedSpaces(serialNumbers: Set<Long>): Boolean =
        save { it[SELECTED_SPACES] = serialNumbers.map(Long::toString).toSet() }

    /**
     * The read and the write happen in one edit, so concurrent adds and removes do not overwrite
     * each other. Adding a present name, or removing an absent one, leaves the set as it was.
     */
    suspend fun setCustomPackage(packageName: String, included: Boolean): Boolean = save {
        val names = it[CUSTOM_PACKAGES].orEmpty()
        it[CUSTOM_PACKAGES] = if (included) names + packageName else names - packageName
    }

    /** False when the preferences file could not be written. */
    private suspend fun save(change: (androidx.datastore.preferences.core.MutablePreferences) -> Unit): Boolean =
        try {
            // edit suspends until the change is written; only then is true returned.
            dataStore.edit(change)
            true
        } catch (_: IOException) {
            // Only IOException becomes false; any other exception reaches the caller.
            false
        }

    /**
     * These key names are what the stored file holds; renaming one makes its setting read back as
     * the default.
     */
    private companion object {
        val PALETTE = stringPreferencesKey("theme_palette")
        val BACKEND = stringPreferencesKey("backend")
        val DHIZUKU_ENHANCEMENT = booleanPreferencesKey("dhizuku_enhancement")
        val AUTO_CLEANUP = booleanPreferencesKey("auto_cleanup")
        val AUTO_CLEANUP_INTERVAL = intPreferencesKey("auto_cleanup_interval_minutes")
        val CUSTOM_PACKAGES = stringSetPreferencesKey("custom_packages")
        val SELECTED_SPACES = stringSetPreferencesKey("selected_space_serials")
    }
}
