/*
 * Forwards each received profile to the presenter's view state to be shown, without changing it
 * here.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.domain.model.contact.ProfileData

class MainFragmentPresenterOnFirstViewAttach4(
    val presenter: MainFragmentPresenter
) : (ProfileData) -> Unit {
    override fun invoke(profileData: ProfileData) {
        presenter.viewState.showProfile(profileData)
    }
}
