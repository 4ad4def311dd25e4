/*
 * Presents the follow-me/find-me settings screen by loading the settings from the interactor into
 * the view and by saving a chosen forward timeout. Work starts only when a profile component was
 * supplied and injected; otherwise the interactor and transitions stay unset and no load runs.
 * Attaching the view reuses a live load, while resuming forces a reload from the server. The
 * settings load and the timeout save each keep their own observer, and both are disposed in
 * onDestroy.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmSettingsInteractor
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmSettingsView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.extensions.isDisposedOrNull
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class FmFmSettingsPresenter(profileComponent: ProfileComponent?) :
    BasePresenter<IFmFmSettingsView>() {

    @Inject
    lateinit var fmfmSettingsInteractor: IFmFmSettingsInteractor

    @Inject
    lateinit var transitions: ProfileFmFmSettingsScreenTransitions

    private val logger by lazyLogger(
        this,
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.FmFm.Settings
    )

    private var settingsObserver: ConsumerSingleObserver<FmFmSettings>? = null
    var timeoutObserver: CallbackCompletableObserver? = null

    /**
     * With a null component nothing is injected, and isInjected gates every load, so the lateinit
     * fields are never touched.
     */
    init {
        profileComponent?.let {
            it.inject(this)
            isInjected = true
        }
    }

    override fun attachView(view: IFmFmSettingsView) {
        super.attachView(view)
        // False lets a request still in flight from an earlier attach finish instead of being
        // restarted.
        if (isInjected) getSettings(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        settingsObserver.disposeQuietly()
        timeoutObserver.disposeQuietly()
    }

    override fun onResume() {
        // Always passes forceReload true, so each resume replaces any running load and asks the
        // server rather than a cached copy.
        if (isInjected) getSettings(true)
    }

    fun getSettings(forceReload: Boolean) {
        // Reload only when no request is alive, unless forced
        if (settingsObserver.isDisposedOrNull() || forceReload) {
            // The previous request is dropped first so that only one load can deliver results to
            // the view.
            settingsObserver.disposeQuietly()

            settingsObserver =
                fmfmSettingsInteractor.getFmFmSettings(forceLoadFromServer = forceReload)
                    .doOnSubscribe {
                        // This step is placed before observeOn, so it runs on the subscribing
                        // thread as soon as the request starts.
                        viewState.updateLoadingState(loading = true)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                        ConsumerSingleObserver<FmFmSettings>(
                            { settings ->
                                viewState.setFmFmSettings(settings)
                                viewState.updateLoadingState(loading = false)
                                // Adding rules is offered only on an empty list: zero rules gives
                                // enabled and visible true, and one or more rules gives both
                                // false.
                                viewState.setAddRulesOptions(
                                    addRulesEnabled = settings.rules.isEmpty(),
                                    addRulesVisible = settings.rules.isEmpty()
                                )
                            },
                            {
                                // Only a network error makes the error visible; any other failure
                                // still calls the view, passing false.
                                val error = it is RestApiUnexpectedResponse.NetworkError
                                viewState.showFmFmSettingsLoadingError(errorVisible = error)
                            }
                        )
                    )
        }
    }


    /** The fragment's name for [onForwardTimeoutChosen]. */
    fun saveForwardTimeout(seconds: Long) = onForwardTimeoutChosen(seconds)

    fun onForwardTimeoutChosen(seconds: Long) {
        // The first lambda handles errors and the second handles completion, and doFinally hides
        // the dialog after either one.
        timeoutObserver =
            fmfmSettingsInteractor.setForwardTimeout(seconds)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showSavingProgressDialog() }
                .doFinally { viewState.hideSavingProgressDialog() }
                .subscribeWith(
                    CallbackCompletableObserver(
                        {
                            logger.error(it, null)
                            viewState.notifyForwardTimeoutSavingFailed()
                        },
                        {
                            // The interactor's stored value and the view are updated only after
                            // the server accepts the save, so a failed save leaves both unchanged.
                            fmfmSettingsInteractor.updateForwardTimeout(seconds)
                            viewState.setForwardTimeout(seconds)
                        }
                    )
                )
    }

    /**
     * Shows the chooser set to the current timeout along with the allowed options; a read failure
     * is only logged, and no dialog appears.
     */
    fun onForwardTimeoutClicked() {
        fmfmSettingsInteractor.getForwardTimeout()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState.showForwardTimeoutChooserDialog(
                        timeout = it,
                        timeoutRange = fmfmSettingsInteractor.getForwardTimeoutOptions()
                    )
                },
                {
                    // The subscription is passed to unsubscribeOnDestroy so it ends together with
                    // the presenter.
                    logger.error(it, null)
                }
            ).unsubscribeOnDestroy()
    }
}
