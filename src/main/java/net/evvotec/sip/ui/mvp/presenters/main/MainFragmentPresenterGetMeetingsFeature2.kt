/*
 * Shows or hides the meetings tab on the presenter's view state to match whether the received
 * feature is enabled.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.domain.model.feature.Feature

class MainFragmentPresenterGetMeetingsFeature2(
    val presenter: MainFragmentPresenter
) : (Feature) -> Unit {
    override fun invoke(feature: Feature) {
        presenter.viewState.setMeetingsTabVisibility(feature.isEnabled)
    }
}
