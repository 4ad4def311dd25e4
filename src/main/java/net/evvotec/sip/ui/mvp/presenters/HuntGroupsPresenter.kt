package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.evvotec.sip.data.datasource.xmpp.gateways.SyncActionRunner
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.domain.interactors.settings.IHuntGroupsInteractor
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup
import net.evvotec.sip.ui.mvp.views.IHuntGroupsView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.createLoggerLazy

/**
 * The hunt groups screen: lists the user's advanced and basic hunt groups and logs the agent in or
 * out of one when its switch is toggled.
 */
@InjectViewState
class HuntGroupsPresenter(component: ProfileComponent?) : BasePresenter<IHuntGroupsView>() {

    private val logger: ILogger by createLoggerLazy(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Profile)

    @Inject
    lateinit var huntGroupsInteractor: IHuntGroupsInteractor

    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        refreshHuntGroups()
    }

    fun refreshHuntGroups() {
        huntGroupsInteractor.getHuntGroups()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ groups ->
                val (advanced, basic) = groups.huntGroups.partition { it.isAdvanced }
                viewState.showGroups(advanced, basic)
            }, { error ->
                logger.error(error, null)
                viewState.showSomethingWentWrongError()
            })
            .also { addDisposable(it) }
    }

    /**
     * Logs the agent in ([isChecked]) or out of [huntGroup]; on failure [switchState] puts the
     * switch back. Either way the groups are fetched again (SyncActionRunner's hunt-group action).
     */
    fun switchHuntGroup(huntGroup: HuntGroup, isChecked: Boolean, switchState: () -> Unit) {
        huntGroupsInteractor.setHuntGroupEnabled(huntGroup.id, isChecked)
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(SyncActionRunner(this, isChecked, 3))
            .subscribe({}, { error ->
                logger.error(error, null)
                switchState()
                viewState.showSomethingWentWrongError()
            })
            .also { addDisposable(it) }
    }
}
