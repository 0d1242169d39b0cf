/*
 * Keeps the auto cleanup history in the app's DataStore as one JSON value: the last check and the
 * newest removals, most recent first.
 */
package com.welrodex.telemetrycleaner.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheck
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupCheckStatus
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupHistory
import com.welrodex.telemetrycleaner.data.preferences.AutoCleanupRemoval
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/**
 * The whole history sits under one string key, so every write decodes, changes and re-encodes the
 * full JSON.
 */
class AutoCleanupHistoryStore(private val dataStore: DataStore<Preferences>) {
    /**
     * Each DataStore emission is decoded again; when the key is absent, the flow emits an empty
     * history.
     */
    val history: Flow<AutoCleanupHistory> = dataStore.data.map { decode(it[HISTORY]) }

    /**
     * The newest removal goes first and the list is cut to MAX_REMOVALS. With 100 stored, one more
     * drops the oldest and leaves 100.
     */
    suspend fun recordRemoval(removal: AutoCleanupRemoval) = update {
        it.copy(removals = (listOf(removal) + it.removals).take(MAX_REMOVALS))
    }

    /**
     * Replaces only lastCheck; the stored removals pass through unchanged.
     */
    suspend fun recordCheck(check: AutoCleanupCheck) = update { it.copy(lastCheck = check) }

    /**
     * The read and the write both happen inside one dataStore.edit. DataStore runs edits one at a
     * time, so concurrent recordRemoval and recordCheck calls each see the other's result.
     */
    private suspend fun update(change: (AutoCleanupHistory) -> AutoCleanupHistory) {
        dataStore.edit { it[HISTORY] = encode(change(decode(it[HISTORY]))) }
    }

    private fun encode(history: AutoCleanupHistory): String = JSONObject().apply {
        // Without a last check, both check fields are left out; decode treats a missing
        // checkStatus as no check.
        history.lastCheck?.let {
            put("checkStatus", it.status.name)
            put("checkTime", it.timeMillis)
        }
        // The removals array is written even when empty, because decode reads it with
        // getJSONArray. A missing serial is stored as JSONObject.NULL and read back as null
        // through isNull.
        put("removals", JSONArray(history.removals.map { removal ->
            JSONObject()
                .put("time", removal.timeMillis)
                .put("package", removal.packageName)
                .put("userId", removal.space.id)
                .put("userName", removal.space.name)
                .put("serial", removal.space.serialNumber ?: JSONObject.NULL)
                .put("success", removal.success)
        }))
    }.toString()

    private fun decode(value: String?): AutoCleanupHistory {
        // No stored value gives an empty history, without any JSON parsing.
        val json = value?.let(::JSONObject) ?: return AutoCleanupHistory()
        val removals = json.getJSONArray("removals")
        return AutoCleanupHistory(
            lastCheck = if (json.has("checkStatus")) {
                // The status is stored by enum name and read back with valueOf.
                AutoCleanupCheck(AutoCleanupCheckStatus.valueOf(json.getString("checkStatus")), json.getLong("checkTime"))
            } else {
                null
            },
            removals = (0 until removals.length()).map { index ->
                val removal = removals.getJSONObject(index)
                AutoCleanupRemoval(
                    timeMillis = removal.getLong("time"),
                    packageName = removal.getString("package"),
                    space = AndroidUser(
                        id = removal.getInt("userId"),
                        name = removal.getString("userName"),
                        serialNumber = if (removal.isNull("serial")) null else removal.getLong("serial"),
                    ),
                    success = removal.getBoolean("success"),
                )
            },
        )
    }

    private companion object {
        /**
         * Stored history is found by this key name, so renaming it starts every install from an
         * empty history.
         */
        val HISTORY = stringPreferencesKey("auto_cleanup_history")
        const val MAX_REMOVALS = 100
    }
}
