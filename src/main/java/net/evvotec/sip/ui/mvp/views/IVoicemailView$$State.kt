/*
 * Passes the voicemail screen's seven calls from presenter to views. Each override builds its
 * command and hands it to the private apply, together with a lambda that makes the same call;
 * apply updates the queue before checking views and runs afterApply only once they got it. The
 * list, loading flag, service info and transcription are AddToEndSingle and replayed on attach.
 * The error, delete confirmation and blocked-number notice are one-execution and are dropped once
 * shown.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo

/**
 * Moxy's generated view state (written by hand): each call is queued under its strategy, then
 * passed to every attached view.
 */
class `IVoicemailView$$State` : MvpViewState<IVoicemailView>(), IVoicemailView {
    /**
     * The command holds the items list as given, so the view receives the same reference now and
     * on replay.
     */
    override fun setVoicemails(items: List<IVoicemailView.Item>) {
        apply(SetVoicemailsCommand(items)) { it.setVoicemails(items) }
    }

    override fun setLoading(loading: Boolean) {
        apply(SetLoadingCommand(loading)) { it.setLoading(loading) }
    }

    override fun setServiceInfo(info: VoicemailsServiceInfo) {
        apply(SetServiceInfoCommand(info)) { it.setServiceInfo(info) }
    }

    override fun showError(resId: Int) {
        apply(ShowErrorCommand(resId)) { it.showError(resId) }
    }

    override fun showDeleteConfirmation(item: IVoicemailView.Item) {
        apply(ShowDeleteConfirmationCommand(item)) { it.showDeleteConfirmation(item) }
    }

    override fun showNumberBlocked(number: String) {
        apply(ShowNumberBlockedCommand(number)) { it.showNumberBlocked(number) }
    }

    override fun showTranscription(item: IVoicemailView.Item, transcription: String) {
        apply(ShowTranscriptionCommand(item, transcription)) { it.showTranscription(item, transcription) }
    }

    /**
     * The lambda and the command's apply make the same call; keep them in step, since the lambda
     * serves the views attached now and the command serves views restored later.
     */
    private fun apply(command: ViewCommand<IVoicemailView>, call: (IVoicemailView) -> Unit) {
        mViewCommands.beforeApply(command)
        // With no view attached this returns after beforeApply, so a one-execution command such as
        // ShowErrorCommand stays queued and shows once on the next attach instead of being lost.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            call(view)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetVoicemailsCommand(val items: List<IVoicemailView.Item>) :
        ViewCommand<IVoicemailView>("setVoicemails", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.setVoicemails(items)
    }

    inner class SetLoadingCommand(val loading: Boolean) :
        ViewCommand<IVoicemailView>("setLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.setLoading(loading)
    }

    inner class SetServiceInfoCommand(val info: VoicemailsServiceInfo) :
        ViewCommand<IVoicemailView>("setServiceInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.setServiceInfo(info)
    }

    inner class ShowErrorCommand(val resId: Int) :
        ViewCommand<IVoicemailView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.showError(resId)
    }

    /**
     * The item travels with the command, so a view that attaches later still gets the voicemail to
     * confirm.
     */
    inner class ShowDeleteConfirmationCommand(val item: IVoicemailView.Item) :
        ViewCommand<IVoicemailView>("showDeleteConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.showDeleteConfirmation(item)
    }

    inner class ShowNumberBlockedCommand(val number: String) :
        ViewCommand<IVoicemailView>("showNumberBlocked", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.showNumberBlocked(number)
    }

    /**
     * Unlike the other commands that carry an item, this one is AddToEndSingle, matching the
     * interface default, so a re-attached view shows the last transcription again.
     */
    inner class ShowTranscriptionCommand(val item: IVoicemailView.Item, val transcription: String) :
        ViewCommand<IVoicemailView>("showTranscription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IVoicemailView) = view.showTranscription(item, transcription)
    }
}
