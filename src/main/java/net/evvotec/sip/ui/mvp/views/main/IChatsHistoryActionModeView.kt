/*
 * Declares the calls a presenter makes on the chat history action mode screen: menu item
 * visibility, progress, delete confirmation, error display, ending the mode and refreshing the
 * list.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.MvpView

interface IChatsHistoryActionModeView : MvpView {
    fun setPinVisible(visible: Boolean)

    fun setMuteVisible(visible: Boolean, isMuted: Boolean)

    fun setDeleteVisible(visible: Boolean)

    fun setMarkedAsUnreadVisible(visible: Boolean)

    fun showProgress(progressResId: Int)

    fun hideProgress()

    fun showDeleteConfirmation(messageResId: Int)

    fun showChatOperationError(errorResId: Int)

    fun finishActionMode()

    fun refreshList()
}
