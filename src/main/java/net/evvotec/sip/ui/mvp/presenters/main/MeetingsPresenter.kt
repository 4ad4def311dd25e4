package net.evvotec.sip.ui.mvp.presenters.main

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.interactors.main.IMeetingsInteractor
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.IMeetingsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
class MeetingsPresenter(component: MainComponent?) : BasePresenter<IMeetingsView>() {

    @Inject
    lateinit var meetingsInteractor: IMeetingsInteractor

    /**
     * Created lazily on first use.
     */
    val logger: ILogger by lazyLogger(
        softwareLevel = AppSoftwareLevel.UI.Presenter,
        feature = AppFeature.User.Meetings
    )

    init {
        logger.debug("[MeetingsPresenter]")
        // A null component skips injection and leaves setupCompleted untouched. Reading
        // meetingsInteractor then throws UninitializedPropertyAccessException.
        component?.let {
            it.inject(this)
            setupCompleted = true
        }
    }

    fun onOpenJoinScreenEvent(args: Bundle) {
        // Logs the whole bundle, then hands it to the view unchanged.
        logger.info("[MeetingsPresenter.onOpenJoinScreenEvent(), args:$args]", null)
        viewState.openJoinScreen(args)
    }
}
