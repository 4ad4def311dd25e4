package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.views.IProfileActivityView

/**
 * Presenter of the profile and settings host. The component is null when the session has ended,
 * then the host is being left and nothing is done.
 */
@InjectViewState
class ProfileActivityPresenter(private val component: ProfileComponent?) : BasePresenter<IProfileActivityView>() {

    override fun onResume() {
        isInjected = component != null
    }
}
