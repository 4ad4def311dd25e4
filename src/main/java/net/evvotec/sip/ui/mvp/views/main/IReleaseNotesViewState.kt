/*
 * Wraps showReleaseNotes in a SkipStrategy command and forwards it to every attached view.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes

class `IReleaseNotesView$$State` : MvpViewState<IReleaseNotesView>(), IReleaseNotesView {

    inner class ShowReleaseNotesCommand(val notes: ReleaseNotes) :
        ViewCommand<IReleaseNotesView>("showReleaseNotes", SkipStrategy::class.java) {
        override fun apply(mvpView: IReleaseNotesView) {
            mvpView.showReleaseNotes(notes)
        }
    }

    override fun showReleaseNotes(notes: ReleaseNotes) {
        val command = ShowReleaseNotesCommand(notes)
        // Under SkipStrategy this leaves the queue unchanged, so nothing is stored for a view that
        // attaches later.
        mViewCommands.beforeApply(command)
        // With no attached view, the notes are simply not shown.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showReleaseNotes(notes)
            }
            mViewCommands.afterApply(command)
        }
    }
}
