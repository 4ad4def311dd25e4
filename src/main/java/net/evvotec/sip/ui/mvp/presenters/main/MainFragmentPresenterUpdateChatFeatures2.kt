/*
 * Stores the received feature in the presenter's chatFeatures first, then recomputes chat tab
 * visibility so the tabs reflect the new feature.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.domain.model.feature.Feature

class MainFragmentPresenterUpdateChatFeatures2(
    val presenter: MainFragmentPresenter
) : (Feature) -> Unit {
    override fun invoke(feature: Feature) {
        presenter.chatFeatures.feature = feature
        presenter.updateChatsTabVisibility()
    }
}
