/*
 * Moxy presenter that turns meetings-module events into navigation commands on its view: the
 * calendar, join, meeting details and meeting screens. Dependencies come from field injection when
 * a MainComponent is given. With a null component, meetingsInteractor stays uninitialized and
 * isInjected is left untouched. The first view attach, auth errors and closing a meeting all land
 * on the calendar home with null arguments.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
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

    /**
     * Set only by component.inject. Reading it on a presenter built with a null component throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var meetingsInteractor: IMeetingsInteractor

    val logger: ILogger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Meetings)

    init {
        logger.debug("[MeetingsPresenter]")
        // Injection runs in init, so injected fields are ready before onFirstViewAttach.
        // isInjected is set only after inject returns.
        component?.let {
            it.inject(this)
            isInjected = true
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Null arguments make the view start on the calendar home rather than on any particular
        // meeting data.
        viewState.openCalendarScreen(null)
    }

    fun onAuthErrorEvent() {
        logger.info("[MeetingsPresenter.onAuthErrorEvent()]", null)
        viewState.openCalendarScreen(null)
    }

    fun onCloseJoinFlowEvent() {
        // Only the join screen closes here. Nothing else is opened, so the view stays on whatever
        // lies beneath it.
        viewState.closeJoinScreen()
    }

    fun onCloseMeetingScreenEvent() {
        // Closing a meeting returns to the calendar home with no arguments, the same result as an
        // auth error.
        viewState.openCalendarScreen(null)
    }

    /**
     * A meeting link opens the calendar home or the join screen with the link's code.
     */
    fun onMeetingModuleEvent(navigationData: MeetingIntentParser.NavigationData) {
        logger.info("[MeetingsPresenter.onMeetingModuleEvent(), navigationData:$navigationData]", null)
        when (navigationData.target) {
            MeetingIntentParser.Target.HOME -> viewState.openCalendarScreen(navigationData.args)
            MeetingIntentParser.Target.JOIN -> viewState.openJoinScreen(navigationData.args)
        }
    }

    fun onOpenMeetingDetailsScreenEvent(args: Bundle) {
        // The bundle is passed through unchanged; this presenter never reads or checks its
        // contents.
        viewState.openMeetingDetailsScreen(args)
    }

    /**
     * Joining leaves the join screen and opens the meeting in its own screen.
     */
    fun onJoinMeetingEvent(args: Bundle) {
        viewState.closeJoinScreen()
        viewState.openMeetingScreen(args)
    }

    fun onOpenJoinScreenEvent(args: Bundle) {
        logger.info("[MeetingsPresenter.onOpenJoinScreenEvent(), args:$args]", null)
        viewState.openJoinScreen(args)
    }
}
