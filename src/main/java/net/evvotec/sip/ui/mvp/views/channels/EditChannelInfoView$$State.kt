/*
 * Stands in for every EditChannelInfoView: each method records the call as a Moxy command and
 * forwards it to the views attached now. Each command is an inner class holding the call's
 * arguments, and its apply repeats the call when the queue replays to a newly attached view. The
 * strategy class given to each command controls how long it stays queued. Errors, toasts and
 * keyboard closing run once. Titles, field data, the save button state and the progress dialog
 * keep only their latest command.
 */
package net.evvotec.sip.ui.mvp.views.channels

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Every method follows the same order: build the command, pass it to beforeApply, stop if there are no
 * views, call each view, then pass it to afterApply.
 */
open class `EditChannelInfoView$$State` :
    MvpViewState<EditChannelInfoView>(),
    EditChannelInfoView {
    /**
     * OneExecutionStateStrategy removes the command only in afterApply, so an error raised with no
     * view attached stays queued and is shown once when a view attaches.
     */
    override fun showError(error: Int) {
        var showErrorCommand =
            ShowErrorCommand(error)
        // beforeApply gets the command before the view check, so it is reached even when no view is
        // attached.
        mViewCommands.beforeApply(showErrorCommand)
        val currentState = mViews
        // With a null or empty view set the method returns here. No view is called now, and afterApply is
        // not called for this command.
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.showError(error)
        }
        mViewCommands.afterApply(showErrorCommand)
    }

    /**
     * The vararg arrives as an array, is stored whole in the command and spread again for each
     * view; for example showError(5, "a", 3) gives every view showError(5, "a", 3).
     */
    override fun showError(error: Int, vararg details: Any?) {
        var showError1Command =
            ShowError1Command(error, details)
        mViewCommands.beforeApply(showError1Command)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.showError(error, *details)
        }
        mViewCommands.afterApply(showError1Command)
    }

    /**
     * Like showError, a toast issued with no view stays queued and appears once on the next
     * attach.
     */
    override fun showToast(res: Int) {
        var showToastCommand =
            ShowToastCommand(res)
        mViewCommands.beforeApply(showToastCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.showToast(res)
        }
        mViewCommands.afterApply(showToastCommand)
    }

    /**
     * Same flow as the single-argument toast, with details stored as an array and spread again on
     * each call and replay.
     */
    override fun showToast(res: Int, vararg details: Any?) {
        var showToast1Command =
            ShowToast1Command(res, details)
        mViewCommands.beforeApply(showToast1Command)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.showToast(res, *details)
        }
        mViewCommands.afterApply(showToast1Command)
    }

    /**
     * A one-shot command: it reaches any views now, or if none are attached, the first view that
     * attaches.
     */
    override fun closeKeyboard() {
        var closeKeyboardCommand =
            CloseKeyboardCommand()
        mViewCommands.beforeApply(closeKeyboardCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.closeKeyboard()
        }
        mViewCommands.afterApply(closeKeyboardCommand)
    }

    /**
     * Pairs with hideProgressDialog. If no view is attached, neither call reaches a view now. The
     * command still goes to beforeApply.
     */
    override fun showProgressDialog(message: Int) {
        var showProgressDialogCommand =
            ShowProgressDialogCommand(message)
        mViewCommands.beforeApply(showProgressDialogCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.showProgressDialog(message)
        }
        mViewCommands.afterApply(showProgressDialogCommand)
    }

    /**
     * Show and hide are separate command classes, so both can sit in the queue and replay in
     * order. For example show, then hide, with no view leaves [show, hide] and the dialog ends
     * hidden; a later show drops the old show and gives [hide, show], so it ends shown.
     */
    override fun hideProgressDialog() {
        var hideProgressDialogCommand =
            HideProgressDialogCommand()
        mViewCommands.beforeApply(hideProgressDialogCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.hideProgressDialog()
        }
        mViewCommands.afterApply(hideProgressDialogCommand)
    }

    /**
     * A second call replaces the first in the queue, so a reattached view gets only the last
     * title.
     */
    override fun setNameFieldTitle(title: String) {
        var setNameFieldTitleCommand =
            SetNameFieldTitleCommand(title)
        mViewCommands.beforeApply(setNameFieldTitleCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.setNameFieldTitle(title)
        }
        mViewCommands.afterApply(setNameFieldTitleCommand)
    }

    override fun setDescriptionFieldTitle(title: String) {
        var setDescriptionFieldTitleCommand =
            SetDescriptionFieldTitleCommand(title)
        mViewCommands.beforeApply(setDescriptionFieldTitleCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.setDescriptionFieldTitle(title)
        }
        mViewCommands.afterApply(setDescriptionFieldTitleCommand)
    }

    override fun setScreenTitle(title: String) {
        var setScreenTitleCommand =
            SetScreenTitleCommand(title)
        mViewCommands.beforeApply(setScreenTitleCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.setScreenTitle(title)
        }
        mViewCommands.afterApply(setScreenTitleCommand)
    }

    /**
     * Name and description travel in one command, so a replay restores both together and a new
     * call replaces both.
     */
    override fun setupData(name: String, description: String) {
        var setupDataCommand =
            SetupDataCommand(name, description)
        mViewCommands.beforeApply(setupDataCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.setupData(name, description)
        }
        mViewCommands.afterApply(setupDataCommand)
    }

    /**
     * Only the latest state survives in the queue; for example true then false replays just false.
     */
    override fun setSaveBtnEnabled(isEnabled: Boolean) {
        var setSaveBtnEnabledCommand =
            SetSaveBtnEnabledCommand(isEnabled)
        mViewCommands.beforeApply(setSaveBtnEnabledCommand)
        val currentState = mViews
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.setSaveBtnEnabled(isEnabled)
        }
        mViewCommands.afterApply(setSaveBtnEnabledCommand)
    }

    /**
     * apply is what the queue calls on replay, and it repeats the exact call made through
     * setupData.
     */
    inner class SetupDataCommand(val name: String, val description: String) :
        ViewCommand<EditChannelInfoView>(
            "setupData", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.setupData(name, description)
        }
    }

    inner class SetSaveBtnEnabledCommand(val isEnabled: Boolean) :
        ViewCommand<EditChannelInfoView>(
            "setSaveBtnEnabled", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.setSaveBtnEnabled(isEnabled)
        }
    }

    /**
     * Carries no arguments; as a one-shot command it leaves the queue once applied.
     */
    inner class CloseKeyboardCommand :
        ViewCommand<EditChannelInfoView>(
            "closeKeyboard", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.closeKeyboard()
        }
    }

    inner class ShowProgressDialogCommand(val message: Int) :
        ViewCommand<EditChannelInfoView>(
            "showProgressDialog", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.showProgressDialog(message)
        }
    }

    inner class HideProgressDialogCommand :
        ViewCommand<EditChannelInfoView>(
            "hideProgressDialog", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.hideProgressDialog()
        }
    }

    /**
     * resId holds the error argument of showError and is passed back unchanged.
     */
    inner class ShowErrorCommand(val resId: Int) :
        ViewCommand<EditChannelInfoView>(
            "showError", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.showError(resId)
        }
    }

    /**
     * details is typed Array<out Any?> because that is the type a vararg Any? parameter has inside
     * the function; apply spreads it back into a vararg call.
     */
    inner class ShowError1Command(
        val resId: Int,
        val details: Array<out Any?>
    ) : ViewCommand<EditChannelInfoView>(
        "showError", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EditChannelInfoView) {
            view.showError(
                resId,
                *details
            )
        }
    }

    /**
     * Holds the res argument of showToast for a single delivery.
     */
    inner class ShowToastCommand(val res: Int) :
        ViewCommand<EditChannelInfoView>(
            "showToast", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.showToast(res)
        }
    }

    /**
     * Like ShowError1Command, it keeps the detail array and spreads it back into the view's vararg
     * showToast.
     */
    inner class ShowToast1Command(
        val res: Int,
        val details: Array<out Any?>
    ) : ViewCommand<EditChannelInfoView>(
        "showToast", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EditChannelInfoView) {
            view.showToast(res, *details)
        }
    }

    /**
     * Replay sets the name field title to the last value passed in.
     */
    inner class SetNameFieldTitleCommand(val title: String) :
        ViewCommand<EditChannelInfoView>(
            "setNameFieldTitle", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.setNameFieldTitle(
                title
            )
        }
    }

    /**
     * Replay sets the description field title to the last value passed in.
     */
    inner class SetDescriptionFieldTitleCommand(val title: String) :
        ViewCommand<EditChannelInfoView>(
            "setDescriptionFieldTitle", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.setDescriptionFieldTitle(
                title
            )
        }
    }

    /**
     * Replay sets the screen title to the last value passed in.
     */
    inner class SetScreenTitleCommand(val title: String) :
        ViewCommand<EditChannelInfoView>(
            "setScreenTitle", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: EditChannelInfoView) {
            view.setScreenTitle(title)
        }
    }
}
