/*
 * Presenter for the dial pad that, on first view attach, tells the view whether a click in the
 * number clears the hint, read from the system settings repository.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import net.evvotec.sip.ui.mvp.views.IDialPadView

/**
 * isInjected becomes true only when a component was given and has injected the repositories.
 */
@InjectViewState
class DialPadPresenter(component: UserComponent?) : BasePresenter<IDialPadView>() {

    @Inject
    lateinit var mSystemSettingsRepository: ISystemSettingsRepository

    @Inject
    lateinit var analyticsParametersStorageHelper: AnalyticsParametersStorageHelper

    init {
        if (component != null) {
            component.injectDialPadPresenter(this)
            isInjected = true
        }
    }

    /**
     * Without injection the repository is unset, so the view gets no call at all.
     */
    override fun onFirstViewAttach() {
        if (isInjected) {
            viewState.clearHintOnClickInNumber(
                mSystemSettingsRepository.isClearHintOnClickEnabled()
            )
        }
    }
}
