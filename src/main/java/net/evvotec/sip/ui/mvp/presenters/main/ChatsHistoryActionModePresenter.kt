package net.evvotec.sip.ui.mvp.presenters.main

import androidx.compose.runtime.internal.StabilityInferred
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryInteractor
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.ui.mvp.model.chatshistory.ChatsHistoryItem
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.main.IChatsHistoryActionModeView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

@InjectViewState
@StabilityInferred(parameters = 0)
class ChatsHistoryActionModePresenter : BasePresenter<IChatsHistoryActionModeView>() {
    val logger = lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)
    lateinit var chatsHistoryInteractor: IChatsHistoryInteractor
    lateinit var chatFeaturesHelper: ChatFeaturesHelper

    val selectedItems = ArrayList<ChatsHistoryItem>()

    /** Set up once its collaborators are injected. */
    private val isInitialized: Boolean
        get() = ::chatsHistoryInteractor.isInitialized && ::chatFeaturesHelper.isInitialized

    /**
     * Replaces the stored selection with the given list. An empty list ends action mode, but only
     * once the presenter is initialized.
     */
    fun updateSelection(selectedItems: ArrayList<ChatsHistoryItem>) {
        this.selectedItems.clear()
        if (selectedItems.isEmpty()) {
            if (isInitialized) {
                viewState.hideProgress()
                viewState.finishActionMode()
            }
        } else {
            this.selectedItems.addAll(selectedItems)
        }

        // Before initialization the selection is still stored, but no view state is touched.
        if (!isInitialized) {
            return
        }

        // Delete stays allowed only if the selection is non-empty and every item is deletable and
        // not in a call.
        var deleteAllowed = this.selectedItems.isNotEmpty()
        var haveMarkedAsReadDialogs = false
        var haveUnPinnedDialogs = false
        var haveUnmutedDialogs = false
        this.selectedItems.forEach { dialog ->
            val dialogInCall = dialog.isInCall
            // Each flag turns true on the first matching item and then stays true.
            if (!haveMarkedAsReadDialogs) {
                haveMarkedAsReadDialogs = dialog.isMarkedAsRead
            }
            if (!haveUnPinnedDialogs && !dialog.isPinned) {
                haveUnPinnedDialogs = true
            }
            if (!haveUnmutedDialogs && !dialog.isMuted) {
                haveUnmutedDialogs = true
            }
            deleteAllowed = deleteAllowed && (dialog.isDeletable && !dialogInCall)
        }

        val areMuterPusherFeatureEnabled = chatFeaturesHelper.isMuteFeatureEnabled()
        // Mark-as-unread shows only when no selected chat is marked as read and none has unread
        // messages. This result arrives asynchronously, after the other buttons have been set.
        chatsHistoryInteractor.getUnreadCounts(this.selectedItems.map { it.jid })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { unreadCountByChatJids ->
                    viewState.setMarkedAsUnreadVisible(
                        !haveMarkedAsReadDialogs && unreadCountByChatJids.values.none { it > 0 }
                    )
                },
                {
                    logger.value.error(it, null)
                }
            )
            .also { addDisposable(it) }
        viewState.setPinVisible(haveUnPinnedDialogs)
        viewState.setMuteVisible(haveUnmutedDialogs, areMuterPusherFeatureEnabled)
        viewState.setDeleteVisible(deleteAllowed)
    }

    /**
     * Progress shows on subscribe. Action mode ends only on success; on failure the given error
     * message is shown instead.
     */
    fun runChatOperation(operation: Completable, progressMessageRes: Int, errorMessageRes: Int) {
        operation
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.showProgress(progressMessageRes)
            }
            .doAfterTerminate(
                Action {
                    viewState.hideProgress()
                }
            )
            .subscribe(
                Action {
                    viewState.finishActionMode()
                }
            ) { throwable ->
                logger.value.error(throwable, null)
                viewState.showChatOperationError(errorMessageRes)
            }
            .also { addDisposable(it) }
    }
}
