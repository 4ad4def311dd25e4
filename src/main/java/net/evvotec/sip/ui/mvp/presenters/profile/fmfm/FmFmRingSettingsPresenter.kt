/*
 * Presents and edits the ring order and ring duration of FmFm ring settings on a profile screen,
 * loading them from the settings interactor and writing each user change back through it. Every
 * interactor call is an RxJava chain observed on the Android main thread, whose results go to the
 * view state. Most subscriptions are tracked with addDisposable, but the save is held in
 * saveObserver so that cancelling the saving dialog can dispose it. Saving or backing out closes
 * the screen through the injected transitions.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmRingSettingsInteractor
import net.evvotec.sip.domain.model.settings.FmFmRingSettings
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRingSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmRingSettingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class FmFmRingSettingsPresenter(profileComponent: ProfileComponent?) : BasePresenter<IFmFmRingSettingsView>() {

    private val logger by lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.FmFm.Settings)

    var saveObserver: CallbackCompletableObserver? = null

    @Inject
    lateinit var transitions: ProfileFmFmRingSettingsScreenTransitions

    @Inject
    lateinit var fmfmRingSettingsInteractor: IFmFmRingSettingsInteractor

    /**
     * Injection happens only when a component is given, and isInjected records it so that
     * onFirstViewAttach can tell whether the lateinit fields are set.
     */
    init {
        if (profileComponent != null) {
            profileComponent.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        if (!isInjected) return

        // The duration permission is fetched only after the settings arrive, and both are paired
        // so the view gets all three values in one main-thread callback.
        fmfmRingSettingsInteractor.getRingSettings()
            .flatMap { ringSettings ->
                fmfmRingSettingsInteractor.isEditRingDurationAllowed()
                    .map { enabled ->
                        enabled to ringSettings
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (enabled, ringSettings) ->
                    with(viewState) {
                        setRingDurationEnabled(enabled)
                        setRingOrder(ringSettings.ringOrder)
                        setRingDuration(ringSettings.ringDuration)
                    }
                },
                {
                    logger.error(it, null)
                }
            )
            .also(::addDisposable)
    }

    /**
     * saveObserver is never passed to addDisposable, so it is disposed here separately.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveObserver.disposeQuietly()
    }

    fun onBackPressed() {
        // Settings are reset first and the screen closes only when the reset completes; if it
        // fails, the error is logged and the screen stays open.
        fmfmRingSettingsInteractor.resetSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                CallbackCompletableObserver(
                    { logger.error(it, null) },
                    FmFmRingSettingsAction(
                        this,
                        FmFmRingSettingsAction.BACK_PRESSED
                    )
                )
            )
            .also(::addDisposable)
    }

    fun onRingOrderSequentialClicked() {
        // andThen asks whether the duration may be edited only after the new order is stored, and
        // the answer enables or disables the duration control.
        fmfmRingSettingsInteractor.setRingOrder(FmFmRingSettings.RingOrder.Sequential)
            .andThen(fmfmRingSettingsInteractor.isEditRingDurationAllowed())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ConsumerSingleObserver(viewState::setRingDurationEnabled) { logger.error(it, null) })
            .also(::addDisposable)
    }

    fun onRingOrderSimultaneousClicked() {
        fmfmRingSettingsInteractor.setRingOrder(FmFmRingSettings.RingOrder.Simultaneous)
            .andThen(fmfmRingSettingsInteractor.isEditRingDurationAllowed())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ConsumerSingleObserver(viewState::setRingDurationEnabled) { logger.error(it, null) })
            .also(::addDisposable)
    }

    fun onRingDurationClicked() {
        // Shows the chooser preset with the stored duration, not the value on screen.
        fmfmRingSettingsInteractor.getRingSettings()
            .map {
                it.ringDuration
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ConsumerSingleObserver(viewState::showRingDurationChooserDialog) {
                logger.error(it, null)
            })
            .also(::addDisposable)
    }

    fun onRingDurationChosen(duration: Long) {
        // The view shows the new duration only after the interactor accepts it, so a failed write
        // leaves the old value visible.
        fmfmRingSettingsInteractor.setRingDuration(duration)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                CallbackCompletableObserver(
                    { logger.error(it, null) },
                    { viewState.setRingDuration(duration) }
                )
            )
            .also(::addDisposable)
    }

    /** The saving dialog was cancelled: the save is dropped and the screen stays open. */
    fun onSavingDialogCanceled() {
        // Runs on the calling thread and disposes any pending save, which also fires the save
        // chain's doFinally and hides the progress dialog.
        FmFmRingSettingsAction(this, FmFmRingSettingsAction.NOTIFY_SAVING_DIALOG_CANCELED).run()
    }

    fun onSaveBtnClicked() {
        // doOnSubscribe sits after observeOn, so the progress dialog is shown on the subscribing
        // thread; doFinally hides it on success, error or dispose.
        fmfmRingSettingsInteractor.applyChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.showSavingProgressDialog()
            }
            .doFinally { viewState.hideSavingProgressDialog() }
            .subscribeWith(
                CallbackCompletableObserver(
                    {
                        logger.error(it, null)
                        viewState.notifyRingSettingsSavingFailed()
                    },
                    FmFmRingSettingsAction(
                        this,
                        FmFmRingSettingsAction.CLOSE_SELF
                    )
                )
            )
            .also {
                // Kept outside addDisposable so onSavingDialogCanceled can cancel just this save.
                saveObserver = it
            }
    }

    // Presenter callbacks for the save and back-press chains, picked by [action].
    private class FmFmRingSettingsAction(
        val presenter: FmFmRingSettingsPresenter,
        val action: Int
    ) : Action {

        /**
         * CLOSE_SELF and BACK_PRESSED both close the screen; any value not listed in the companion
         * does nothing.
         */
        override fun run() {
            with(presenter) {
                when (action) {
                    CLOSE_SELF, BACK_PRESSED -> transitions.closeCurrent()

                    NOTIFY_SAVING_DIALOG_CANCELED -> {

                        // Disposing the save subscription stops applyChanges, so neither the
                        // failure notice nor CLOSE_SELF runs.
                        saveObserver.disposeQuietly()
                    }
                }
            }
        }

        /**
         * Codes passed as action: saving-dialog cancel, save success and back press.
         */
        companion object {
            const val NOTIFY_SAVING_DIALOG_CANCELED = 0
            const val CLOSE_SELF = 1
            const val BACK_PRESSED = 2
        }
    }
}
