/*
 * Sends requests to browse a uri straight to the attached meetings views, without storing them for
 * later. The single method builds a command, calls beforeApply, delivers the request to each
 * attached view, then calls afterApply.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.domain.model.main.FriendAppUri

class `IDummyMeetingsView$$State` : MvpViewState<IDummyMeetingsView>(), IDummyMeetingsView {

    /**
     * Under SkipStrategy this command never enters the queue, so replay never reaches apply here.
     */
    inner class BrowseUriCommand(val uri: FriendAppUri) :
        ViewCommand<IDummyMeetingsView>("browseUri", SkipStrategy::class.java) {
        override fun apply(view: IDummyMeetingsView) {
            view.browseUri(uri)
        }
    }

    override fun browseUri(uri: FriendAppUri) {
        val command = BrowseUriCommand(uri)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        // With no view attached the request is dropped, and a view that attaches later does not
        // browse the uri.
        if (itemCount > 0) {
            for (view in views) {
                view.browseUri(uri)
            }
            mViewCommands.afterApply(command)
        }
    }
}
