/*
 * A Consumer that applies one of three handlers to the result of a chat-history load, picked by
 * caseId: 0 takes a pair of item list and unread-marker time, 1 takes a load error, and any other
 * value takes a bare item list. It keeps no state of its own: every change goes to the shared
 * presenter, and initialLoad and fromCache, fixed at construction, steer the branches. A non-empty
 * list is merged into presenter.chatItems, the highlight is cancelled and the view prepares the
 * merged items. On an initial load, case 0 also tracks the opening, marks the chat displayed and
 * adds a reaction, and both subscriptions are registered with the presenter.
 */
package net.evvotec.sip.ui.mvp.presenters

import androidx.core.util.Pair
import com.daldevo.uanalytics.performance.Traces
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import net.evvotec.sip.ui.mvp.model.chat.ChatItemsList
import net.evvotec.sip.ui.mvp.views.IChatView
import net.evvotec.sip.utils.rx.RxSchedulers

// caseId selects which of the presenter's callbacks this instance performs
class ChatItemsCallback(val presenter: ChatPresenter, val initialLoad: Boolean, val fromCache: Boolean, val caseId: Int) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when(caseId) {
           0 -> {
                // The type arguments of the cast are not checked at runtime, so a wrong element
                // type fails only where first or second is read.
                val pair = t as Pair<ChatItemsList, Long>
                val itemsList = pair.first
                val unreadMarkerMessageTime = pair.second
                if (initialLoad) presenter.isLoadingFlag.set(true)
                // With an empty list nothing is merged; only visibility is updated for fromCache
                // and the view is asked for its visibility state.
                if (itemsList.items.isNotEmpty()) {
                    presenter.chatItems.addItems(itemsList)
                    presenter.cancelHighlight()
                    (presenter.viewState as IChatView).prepareChatItems(
                        presenter.chatItems.items,
                        initialLoad,
                        NoOpRunnable(0),
                        ChatVisibilityRunnable(presenter, fromCache, 0)
                    )
                } else {
                    presenter.updateChatVisibility(fromCache)
                    (presenter.viewState as IChatView).requestVisibilityState()
                }
                // In case 0 this runs whether or not the list was empty, while the default case
                // calls it only for a non-empty list.
                presenter.loadUnreadMarker()
                if (initialLoad) {
                    // This passes null where the error path passes the Throwable, so both outcomes
                    // go through the same tracking call.
                    presenter.analyticsHelper.trackChatOpening(presenter.chat, null)
                    presenter.chatId?.let {
                        // The displayed mark and the reaction below are sent only when chatId is
                        // non-null and the chat exists and is not local-only; chatId reaches both
                        // calls as it.
                        presenter.chat?.takeIf { chat -> !chat.isLocalOnly() }?.let { _ ->
                            val completable = presenter.chatInteractor.markChatAsDisplayed(it)
                            val observer = CallbackCompletableObserver(
                                ChatErrorHandler(presenter, 8),
                                ChatCompletionAction(presenter, 6)
                            )
                            completable.subscribe(observer)
                            // The observer is also the Disposable, so registering it lets the
                            // presenter cancel the call if it is still pending.
                            presenter.addDisposable(observer)
                        }
                    }
                    presenter.chatId?.let {
                        presenter.chat?.takeIf { chat -> !chat.isLocalOnly() }?.let { chat ->
                            val reactionsInteractor = presenter.reactionsInteractor
                            // The reaction carries the unread-marker time taken from the pair's
                            // second element.
                            presenter.addSubscription(
                                reactionsInteractor.addReaction(
                                    chat.type,
                                    unreadMarkerMessageTime,
                                    it
                                )
                                    .w(RxSchedulers.ioScheduler())
                                    .u(EmptyAction(2), ChatPresenterCallback(presenter, 25))
                            )
                        }
                    }
                }
            }
            1 -> { val error = t as Throwable
                if (initialLoad) {
                    // A NotConnectedException is kept out of the opening analytics but is still
                    // logged and shown to the view below.
                    if (error !is ChatPresenter.NotConnectedException) {
                        presenter.analyticsHelper.trackChatOpening(presenter.chat, error)
                    }
                    // The flag is set on an initial load even when the load fails, as in case 0.
                    presenter.isLoadingFlag.set(true)
                }
                presenter.logger.logException(error, null)
                (presenter.viewState as IChatView).showItemHistoryLoadingError(error)
                presenter.updateChatVisibility(fromCache)
            }
           else -> {
                val itemsList = t as ChatItemsList
                if (itemsList.items.isNotEmpty()) {
                    presenter.chatItems.addItems(itemsList)
                    presenter.cancelHighlight()
                    val chatItems = presenter.chatItems.items
                    // A first load prepares the whole list, while later pages use the call that
                    // keeps the current position.
                    if (initialLoad) {
                        (presenter.viewState as IChatView).prepareChatItems(
                            chatItems,
                            NoOpRunnable(1),
                            ChatVisibilityRunnable(presenter, fromCache, 1)
                        )
                    } else {
                        (presenter.viewState as IChatView).prepareChatItemsAndKeepPosition(chatItems)
                    }
                    presenter.loadUnreadMarker()
                } else {
                    // An empty result that came from the cache only starts the cached-history
                    // trace.
                    if (fromCache) {
                        presenter.analyticsHelper.startTrace(Traces.UI_OPEN_CHAT_SHOW_CACHED_HISTORY)
                    }

                }
                // Runs for every list in the default case, empty or not.
                presenter.markChatAsRead()
            }
        } 
    }
}
