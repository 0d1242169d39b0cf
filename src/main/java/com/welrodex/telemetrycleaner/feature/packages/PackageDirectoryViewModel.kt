/*
 * Drives the screen that lists custom package names and lets the user add one after checking that
 * it exists. The five flows for saved names, connection, dialog visibility, input text and add
 * status are combined into one UI state. Adding a package validates the trimmed input, requires a
 * READY connection, looks the package up, and only then saves it. Each verification is tagged with
 * a request id, so that closing the dialog, reopening it or typing again makes any result still in
 * flight be ignored. Removal failures are reported through a one-shot event stream rather than
 * through the state.
 */
package com.welrodex.telemetrycleaner.feature.packages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrodex.telemetrycleaner.data.CleanerRepository
import com.welrodex.telemetrycleaner.data.PackageEntry
import com.welrodex.telemetrycleaner.data.PrivilegeConnection
import com.welrodex.telemetrycleaner.data.PrivilegeStatus
import com.welrodex.telemetrycleaner.data.preferences.CleanerSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PackageDirectoryViewModel(
    private val connectionFlow: StateFlow<PrivilegeConnection>,
    private val lookupPackage: suspend (String) -> PackageEntry?,
    private val setCustomPackage: suspend (String, Boolean) -> Boolean,
    settings: CleanerSettings,
) : ViewModel() {

    /**
     * Adapts a repository into the function parameters, so the primary constructor can be driven
     * by plain lambdas and flows.
     */
    constructor(repository: CleanerRepository, settings: CleanerSettings) : this(
        connectionFlow = repository.connection,
        lookupPackage = { packageName -> repository.lookupPackage(packageName) },
        setCustomPackage = { packageName, selected -> repository.setCustomPackage(packageName, selected) },
        settings = settings,
    )

    /**
     * Buffered so that a SaveFailed event sent while nothing is collecting is kept until a
     * collector arrives, instead of suspending the remove coroutine.
     */
    private val eventChannel = Channel<PackageDirectoryEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()
    private val addDialogOpen = MutableStateFlow(false)
    private val inputFlow = MutableStateFlow("")
    private val statusFlow = MutableStateFlow<AddCustomPackageStatus>(AddCustomPackageStatus.Idle)
    /**
     * distinctUntilChanged keeps unrelated preference changes from producing a new UI state.
     */
    private val customPackageNames = settings.preferences
        .map { it.customPackageNames }
        .distinctUntilChanged()

    // Bumped on every cancellation so that results of stale verifications are ignored.
    private var activeRequestId = 0L
    private var verifyJob: Job? = null

    /**
     * The initial value already carries the current connection, so the screen shows the real
     * privilege status before the combine emits.
     */
    val state: StateFlow<PackageDirectoryUiState> = combine(
        customPackageNames,
        connectionFlow,
        addDialogOpen,
        inputFlow,
        statusFlow,
    ) { customPackages, connection, dialogOpen, input, status ->
        PackageDirectoryUiState(
            customPackageNames = customPackages.toList(),
            connection = connection,
            addDialogOpen = dialogOpen,
            input = input,
            addStatus = status,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        PackageDirectoryUiState(connection = connectionFlow.value),
    )

    fun openAddDialog() {
        cancelVerification()
        inputFlow.value = ""
        statusFlow.value = AddCustomPackageStatus.Idle
        addDialogOpen.value = true
    }

    fun dismissAddDialog() {
        cancelVerification()
        addDialogOpen.value = false
        statusFlow.value = AddCustomPackageStatus.Idle
    }

    /**
     * Any edit cancels a running verification and clears a previous error, so a status never
     * describes text that is no longer in the field.
     */
    fun onInputChange(value: String) {
        if (verifyJob != null) {
            cancelVerification()
        }
        inputFlow.value = value
        if (statusFlow.value != AddCustomPackageStatus.Idle) {
            statusFlow.value = AddCustomPackageStatus.Idle
        }
    }

    fun submitAdd() {
        val trimmed = inputFlow.value.trim()
        // Duplicates are checked against the names currently held in the published state.
        val existing = state.value.customPackageNames.toSet()
        val validationFailure = validateCustomPackageInput(trimmed, existing)
        if (validationFailure != null) {
            statusFlow.value = validationFailure
            return
        }

        // The lookup is not attempted without a READY connection; the user gets NeedsConnection
        // instead.
        if (connectionFlow.value.status != PrivilegeStatus.READY) {
            statusFlow.value = AddCustomPackageStatus.NeedsConnection
            return
        }

        // Cancelling first increments activeRequestId, so the id captured next belongs only to
        // this launch.
        cancelVerification()
        val requestId = activeRequestId
        statusFlow.value = AddCustomPackageStatus.Verifying
        verifyJob = viewModelScope.launch {
            val entry = try {
                lookupPackage(trimmed)
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled rather than being
                // reported as LookupFailed.
                throw cancellation
            } catch (_: Exception) {
                // A failure is only shown if this request is still the current one.
                if (coroutineContext.isActive && activeRequestId == requestId) {
                    statusFlow.value = AddCustomPackageStatus.LookupFailed
                }
                return@launch
            }

            // The id check also covers a lookup that returned after cancelVerification ran but
            // before the job saw its cancellation.
            if (!coroutineContext.isActive || activeRequestId != requestId) {
                return@launch
            }

            when (entry) {
                null -> statusFlow.value = AddCustomPackageStatus.NotFound(trimmed)
                else -> {
                    // The id is checked again after saving, because the dialog may have been
                    // dismissed while the save was suspended.
                    val saved = setCustomPackage(trimmed, true)
                    if (!coroutineContext.isActive || activeRequestId != requestId) {
                        return@launch
                    }
                    if (saved) {
                        addDialogOpen.value = false
                        inputFlow.value = ""
                        statusFlow.value = AddCustomPackageStatus.Idle
                    } else {
                        statusFlow.value = AddCustomPackageStatus.SaveFailed
                    }
                }
            }
        }
    }

    /**
     * Removal is not tied to the verify job or the request id, so it runs even while a
     * verification is in progress.
     */
    fun removeCustomPackage(packageName: String) {
        viewModelScope.launch {
            val saved = setCustomPackage(packageName, false)
            if (!saved) {
                eventChannel.send(PackageDirectoryEvent.SaveFailed)
            }
        }
    }

    override fun onCleared() {
        // Closing ends the events flow for any collector still attached.
        eventChannel.close()
    }

    private fun cancelVerification() {
        // Incrementing before cancel means a job that resumes between these two lines already sees
        // a mismatched id and writes nothing.
        activeRequestId++
        verifyJob?.cancel()
        verifyJob = null
    }
}
