package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import javax.inject.Inject
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmRingSettingsInteractor
import net.evvotec.sip.domain.interactors.profile.fmfm.IFmFmSettingsInteractor
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRulesListScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmRulesListView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The FMFM rules being edited: rules are added in the editor to the local settings, Save sends
 * them to the server, back drops the local edits.
 */
@InjectViewState
class FmFmRulesListPresenter(profileComponent: ProfileComponent?) :
    BasePresenter<IFmFmRulesListView>() {

    @Inject
    lateinit var fmfmSettingsInteractor: IFmFmSettingsInteractor

    /** Resets and sends the whole local settings, rules included. */
    @Inject
    lateinit var fmfmRingSettingsInteractor: IFmFmRingSettingsInteractor

    @Inject
    lateinit var transitions: ProfileFmFmRulesListScreenTransitions

    private val logger by lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.FmFm.Settings)

    var saveObserver: CallbackCompletableObserver? = null

    init {
        profileComponent?.let {
            it.inject(this)
            isInjected = true
        }
    }

    override fun attachView(view: IFmFmRulesListView) {
        super.attachView(view)
        // Reloaded on each attach, so rules added in the editor show when coming back.
        if (isInjected) getSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        saveObserver.disposeQuietly()
    }

    private fun getSettings() {
        fmfmSettingsInteractor.getFmFmSettings(forceLoadFromServer = false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { settings ->
                    viewState.setFmFmSettings(settings)
                    viewState.setAddRulesOptions(addRulesEnabled = true, addRulesVisible = true)
                },
                { logger.error(it, null) }
            )
            .also(::addDisposable)
    }

    fun onRuleClicked(type: FmFmSettings.Rule.Type) {
        transitions.openRule(type)
    }

    fun onSaveBtnClicked() {
        saveObserver = fmfmRingSettingsInteractor.applyChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSavingProgressDialog() }
            .doFinally(FmFmRulesListAction(this, 0))
            .subscribeWith(
                CallbackCompletableObserver(
                    {
                        // On failure the screen stays open with the local edits.
                        logger.error(it, null)
                        viewState.notifyRulesSavingFailed()
                    },
                    FmFmRulesListAction(this, 1)
                )
            )
    }

    fun onBackPressed() {
        // The local edits are dropped first; the screen closes only after that completes.
        fmfmRingSettingsInteractor.resetSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(CallbackCompletableObserver({ logger.error(it, null) }, FmFmRulesListAction(this, 2)))
            .also(::addDisposable)
    }
}
