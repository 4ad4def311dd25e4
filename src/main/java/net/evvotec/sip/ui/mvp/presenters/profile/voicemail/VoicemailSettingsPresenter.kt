/*
 * Drives the voicemail settings screen by loading the settings, pushing them into the view, and
 * forwarding toggle changes, save, greeting playback and back navigation to the interactor. Each
 * settings result goes through asFullSettings, which joins the interactor's Pair with the
 * transcription and e-mail notification feature flags. applySettings then renders the combined
 * value. Loading and save are tracked by settingsObserver and saveObserver, both disposed in
 * onDestroy, while the other calls go through addDisposable. isInjected is set only when a
 * component is supplied, and attachView and onResume load nothing unless it is set.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import javax.inject.Inject
import kotlin.Pair
import net.evvotec.sip.data.repository.features.FeaturesRepository
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailSettingsInteractor
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.voicemail.InvalidNotificationAddressException
import net.evvotec.sip.domain.model.voicemail.VoicemailSettings
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailSettingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.extensions.isDisposedOrNull
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class VoicemailSettingsPresenter(component: ProfileComponent?) : BasePresenter<IVoicemailSettingsView>() {

    @Inject
    lateinit var voicemailSettingsInteractor: IVoicemailSettingsInteractor

    @Inject
    lateinit var transitions: ProfileVoicemailSettingsScreenTransitions

    @Inject
    lateinit var featuresRepository: FeaturesRepository

    /**
     * Holds the latest save subscription so onDestroy can dispose it. Unlike the toggle and
     * playback calls, it is not registered through addDisposable.
     */
    var saveObserver: CallbackCompletableObserver? = null
    /**
     * Tracks the current settings load, and getSettings reads it to decide whether a non-forced
     * load may start.
     */
    private var settingsObserver: ConsumerSingleObserver<VoiceMailFullSettings>? = null

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Calls.VoiceMail.Settings)

    init {
        // Without a component nothing is injected, and any touch of the lateinit fields would
        // throw UninitializedPropertyAccessException.
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun attachView(view: IVoicemailSettingsView) {
        super.attachView(view)
        if (isInjected) {
            // This is a non-forced load, so it starts only when no load subscription is live.
            getSettings(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        settingsObserver.disposeQuietly()
        saveObserver.disposeQuietly()
    }

    override fun onResume() {
        if (isInjected) {
            // Passing true makes the interactor refetch and cancels any load that is still
            // running.
            getSettings(true)
        }
    }

    fun onTranscriptionEnabledCheckedChanged(isChecked: Boolean) {
        // The interactor returns updated settings whose changed flag drives the save button.
        // Errors are only logged, so the view keeps its previous state.
        voicemailSettingsInteractor.setTranscriptionEnabled(isChecked)
            .asFullSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { applySettings(it) },
                { logger.error(it, null) }
            )
            .also { addDisposable(it) }
    }

    fun onNotificationsCheckedChanged(isChecked: Boolean) {
        voicemailSettingsInteractor.setNotificationsEnabled(isChecked)
            .asFullSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { applySettings(it) },
                { logger.error(it, null) }
            )
            .also { addDisposable(it) }
    }

    fun onNotificationsAttachCheckedChanged(isChecked: Boolean) {
        voicemailSettingsInteractor.setNotificationsAttachEnabled(isChecked)
            .asFullSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { applySettings(it) },
                { logger.error(it, null) }
            )
            .also { addDisposable(it) }
    }

    fun onSaveBtnClicked() {
        voicemailSettingsInteractor
            .saveSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The dialog is hidden in doFinally, so it closes on success, on error and on
                // disposal alike.
                viewState.showSavingProgressDialog()
            }
            .doFinally { viewState.hideSavingProgressDialog() }
            .subscribeWith(
                CallbackCompletableObserver(
                    {
                        logger.error(it, null)
                        // A bad notification address sends the user to the address list. Any other
                        // failure shows a generic message and keeps the screen open.
                        if (it is InvalidNotificationAddressException) {
                            viewState.notifyAboutIncorrectNotificationAddresses()
                            transitions.showNotificationAddresses()
                        } else {
                            viewState.notifySettingsSavingFailed()
                        }
                    },
                    { transitions.back() }
                )
            )
            .also { saveObserver = it }
    }

    /** The screen keeps no playing state of its own, so a finished greeting needs nothing. */
    fun onStopGreetingPlayer() = Unit

    /**
     * The greeting emitted by the interactor goes straight to switchPlayer, and failures are only
     * logged.
     */
    fun onPlayButtonClicked() {
        voicemailSettingsInteractor
            .getGreeting()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                viewState::switchPlayer,
                { logger.error(it, null) }
            )
            .also { addDisposable(it) }
    }

    fun onBackPressed() {
        // Playback stops before the changes are discarded. Because back() sits in doFinally, the
        // screen closes even if discarding fails.
        viewState.stopPlayer()

        voicemailSettingsInteractor
            .discardChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { transitions.back() }
            .subscribe(
                {},
                { logger.error(it, null) }
            )
            .also { addDisposable(it) }
    }

    private fun getSettings(force: Boolean) {
        // A forced call disposes any running load first, so only one result reaches the view. For
        // example, a resume during the initial load replaces that load.
        if (settingsObserver.isDisposedOrNull() || force) {
            settingsObserver.disposeQuietly()
            voicemailSettingsInteractor.getSettings(force)
                .asFullSettings()
                .doOnSubscribe { viewState.updateLoadingState(true) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    ConsumerSingleObserver<VoiceMailFullSettings>(
                        {
                            applySettings(it)
                            viewState.updateLoadingState(false)
                        },
                        {
                            logger.error(it, null)
                            viewState.showVoicemailSettingsLoadingError(it is RestApiUnexpectedResponse.NetworkError)
                        }
                    )
                ).also { settingsObserver = it }
        }
    }

    private fun applySettings(settings: VoiceMailFullSettings) {
        val voicemailSettings = settings.voicemailSettings
        // Transcription is checked only when it is both allowed and enabled, and the section shows
        // only when it is allowed and the feature flag is on. For example, allowed=false with
        // enabled=true gives an unchecked, hidden option.
        val isTranscriptionForceEnabled = voicemailSettings.isTranscriptionAllowed
        val isTranscriptionEnabled = isTranscriptionForceEnabled && voicemailSettings.isTranscriptionEnabled
        viewState.setTranscriptionOptionChecked(isTranscriptionEnabled)
        viewState.updateTranscriptionLayoutVisibility(isTranscriptionForceEnabled && settings.isTranscriptionEnabled)

        val isNotificationForceEnabled = voicemailSettings.isNotificationEnabled
        // Attachments are checked only when notifications and forwarding are both on. For example,
        // notifications=true with forwarding=false leaves the option enabled but unchecked.
        val isNotificationsEnabled = isNotificationForceEnabled && voicemailSettings.isForwardingEnabled
        val notificationAddresses = voicemailSettings.notificationAddresses

        // When the e-mail notification feature flag is off, the whole section is hidden and none
        // of its fields are set.
        if (settings.isNotificationEnabled) {
            viewState.updateNotificationLayoutVisibility(true)

            viewState.setNotificationsOptionChecked(isNotificationForceEnabled)
            // The view gets the first address plus the total count, so ["a","b","c"] shows "a"
            // with 3. An empty list, or notifications turned off, shows none instead.
            if (isNotificationForceEnabled && notificationAddresses.isNotEmpty()) {
                viewState.setNotificationAddresses(notificationAddresses[0], notificationAddresses.size)
            } else {
                viewState.setNotificationAddressNone()
            }

            // The address and attachment options are greyed out whenever notifications are off.
            viewState.setNotificationAddressesOptionEnabled(isNotificationForceEnabled)

            viewState.setNotificationAttachmentsOptionEnabled(isNotificationForceEnabled)
            viewState.setNotificationAttachmentsOptionChecked(isNotificationsEnabled)
        } else {
            viewState.updateNotificationLayoutVisibility(false)
        }

        // Only the greeting title is switched here, and playback is loaded separately by
        // onPlayButtonClicked.
        if (voicemailSettings.isCustomGreeting) {
            viewState.setGreetingTitleCustom()
        } else {
            viewState.setGreetingTitleDefault()
        }

        viewState.setVoicemailPinHint(voicemailSettings.pin)
        // The save button tracks whether the settings differ from what was loaded, so it
        // re-enables after each toggle that changes them.
        viewState.setSaveOptionEnabled(settings.isChanged)
    }

    // Combines the settings with the transcription and e-mail notification feature flags.
    private fun Single<Pair<VoicemailSettings, Boolean>>.asFullSettings(): Single<VoiceMailFullSettings> = zipWith(
        featuresRepository.fetchFeatureStatus("features.vm.voiceTranscription").toSingleDeferred()
    ) { pair, t ->
        VoiceMailFullSettings(pair.first, pair.second, t, true)
    }.zipWith(
        featuresRepository.fetchFeatureStatus("features.vm.emailNotification").toSingleDeferred()
    ) { settings, t ->
        settings.copy(isNotificationEnabled = t)
    }
}
