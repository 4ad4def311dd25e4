/*
 * Declares the single release-notes call; with SkipStrategy the notes are dropped if no view is
 * attached when they are sent.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes

interface IReleaseNotesView : MvpView {

    @StateStrategyType(value = SkipStrategy::class)
    fun showReleaseNotes(notes: ReleaseNotes)
}
