/*
 * Queues each ISwitchToCarrierSettingView call in the Moxy view state and forwards it to all
 * attached views. Each method builds its command and passes it to beforeApply, which queues it. If
 * no view is attached, the method stops there and the command waits for a view to attach.
 * Otherwise every view gets the call before afterApply.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

open class `ISwitchToCarrierSettingView$$State` : MvpViewState<ISwitchToCarrierSettingView>(), ISwitchToCarrierSettingView {
    final override fun updateActivityTitle(titleRes: Int) {
        val cmd = UpdateActivityTitleCommand(titleRes)
        // Because beforeApply runs first, a title set before any view attaches is still shown once
        // one does.
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.updateActivityTitle(titleRes)
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun updatePhoneNumber(phoneNumber: String) {
        val cmd = UpdatePhoneNumberCommand(phoneNumber)
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.updatePhoneNumber(phoneNumber)
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun goBack() {
        // GoBackCommand uses AddToEndSingleStrategy, so afterApply leaves it queued and it is
        // replayed to a view that attaches or reattaches later.
        val cmd = GoBackCommand()
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.goBack()
            mViewCommands.afterApply(cmd)
        }
    }

    /**
     * titleRes is passed to the view as is; the command never resolves it.
     */
    inner class UpdateActivityTitleCommand(val titleRes: Int)
        : ViewCommand<ISwitchToCarrierSettingView>("updateActivityTitle", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISwitchToCarrierSettingView) {
            mvpView.updateActivityTitle(titleRes)
        }
    }

    inner class UpdatePhoneNumberCommand(val phoneNumber: String)
        : ViewCommand<ISwitchToCarrierSettingView>("updatePhoneNumber", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISwitchToCarrierSettingView) {
            mvpView.updatePhoneNumber(phoneNumber)
        }
    }

    inner class GoBackCommand
        : ViewCommand<ISwitchToCarrierSettingView>("goBack", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISwitchToCarrierSettingView) {
            mvpView.goBack()
        }
    }
}
