/*
 * Moxy presenter for a PIN entry screen that forwards each user action (digit, delete, long
 * delete, typed text, save, back) to the interactor, observes the result on the Android main
 * thread and pushes it to the view. Digit, delete and typed-text results arrive as a PIN string
 * plus a flag that enables the save button, and all of them go through updatePinState. Errors are
 * logged, and only the save and hint flows also notify the view or close the screen. The save
 * subscription is held in saveObserver, and every other subscription is registered with
 * addDisposable.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.voicemail

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.voicemail.IVoicemailPinSettingInteractor
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.voicemail.ProfileVoicemailPinSettingScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.voicemail.IVoicemailPinSettingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

@InjectViewState
class VoicemailPinSettingPresenter(component: ProfileComponent?) :
    BasePresenter<IVoicemailPinSettingsView>() {

    @Inject
    lateinit var voicemailPinSettingInteractor: IVoicemailPinSettingInteractor

    @Inject
    lateinit var transitions: ProfileVoicemailPinSettingScreenTransitions

    // Not part of the shared disposables; disposed on its own in onDestroy
    var saveObserver: CallbackCompletableObserver? = null

    init {
        // isInjected becomes true only when a component is given, and onFirstViewAttach checks it
        // before touching the lateinit fields.
        component?.inject(this)?.also { isInjected = true }
    }

    private val logger by createLogger(
        AppSoftwareLevel.UI.Presenter, AppFeature.User.Calls.VoiceMail.Settings
    )

    fun onBackPressed() {
        val observer = CallbackCompletableObserver(
            { error -> logger.error(error, null) },
            { },
        )
        // The screen closes only after the interactor's back handling completes; on error, the
        // failure is only logged and the screen stays open.
        voicemailPinSettingInteractor.onBackPressed().observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            transitions.close()
        }.subscribe(observer)
        addDisposable(observer)
    }

    fun onDeleteBtnClicked() {
        // The Pair holds the updated PIN and whether save may be enabled; a failed delete is
        // logged and leaves the view unchanged.
        val observer = ConsumerSingleObserver<Pair<String, Boolean>>(
            { (currentPin, shouldEnableSaveBtn) ->
                updatePinState(currentPin, shouldEnableSaveBtn, true)
            },
            { error -> logger.error(error, null) }
        )
        voicemailPinSettingInteractor.deleteLastDigit().observeOn(AndroidSchedulers.mainThread()).subscribe(
            observer,
        )
        addDisposable(observer)
    }

    fun onDeleteBtnLongClicked() {
        // Once clearing completes, the view shows an empty PIN and save is disabled, so no value
        // from the interactor is needed.
        val observer =
            CallbackCompletableObserver({ error ->
                logger.error(error, null)
            }, { updatePinState("", false, true) })
        voicemailPinSettingInteractor.clearPin().observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        addDisposable(observer)
    }

    fun onDigitButtonClicked(digit: Char) {
        val observer = ConsumerSingleObserver<Pair<String, Boolean>>({
                (currentPin, shouldEnableSaveBtn) ->
            updatePinState(currentPin, shouldEnableSaveBtn, true)
        }, { error -> logger.error(error, null) })
        voicemailPinSettingInteractor.addDigit(digit).observeOn(AndroidSchedulers.mainThread()).subscribe(
            observer,
        )
        addDisposable(observer)
    }

    fun onSaveButtonClick() {
        // On success the user is notified and the screen closes; on failure it stays open after
        // the failure notice.
        val observer = CallbackCompletableObserver(
            { error ->
                logger.error(error, null)
                viewState.notifyPinUpdateFailed()
            },
            {
                viewState.notifyPinUpdated()
                transitions.closeAfterSave()
            }
        )
        // doOnTerminate runs before the observer's callbacks, so the dialog is hidden
        // before notifyPinUpdated and closeAfterSave, or before notifyPinUpdateFailed on error.
        voicemailPinSettingInteractor.savePin().observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
            viewState.showSavingProgressDialog()
        }.doOnTerminate {
            viewState.hideSavingProgressDialog()
        }.subscribe(observer)
        saveObserver = observer
    }

    fun updatePinState(
        pin: String,
        isSaveEnabled: Boolean,
        shouldVibrate: Boolean,
    ) {
        // Button presses pass true here, while typed-text changes from listenPinChanges pass
        // false, so only button presses vibrate.
        if (shouldVibrate) viewState.vibrate()
        viewState.setPin(pin)
        viewState.setSaveButtonEnabled(isSaveEnabled)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The extension accepts a null receiver, which is the case when save was never pressed.
        saveObserver.disposeQuietly()
    }

    override fun onFirstViewAttach() {
        // Without injection the interactor is unset, so no hint is requested.
        if (!isInjected) return
        // If loading the current PIN hint fails, the error is logged and the screen is closed.
        val observer = ConsumerSingleObserver<CharSequence>({ hint -> viewState.setCurrentPinHint(hint) }, { error ->
            logger.error(error, null)
            transitions.close()
        })
        voicemailPinSettingInteractor.updatePasswordHint().observeOn(AndroidSchedulers.mainThread()).subscribe(
            observer,
        )
        addDisposable(observer)
    }

    fun listenPinChanges(pinChanges: Observable<CharSequence>) {
        // Typed text yields the same PIN and save-flag pairs as the buttons, but the view is
        // updated without vibrating.
        addDisposable(
            voicemailPinSettingInteractor.observePinChanges(pinChanges).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (currentPin, shouldEnableSaveBtn) ->
                        updatePinState(currentPin, shouldEnableSaveBtn, false)
                    },
                    { error -> logger.error(error, null) }
                )
        )
    }
}
