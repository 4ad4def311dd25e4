/*
 * Handles clicks on found channel search results and keeps presence subscriptions for visible
 * items. A click records search as the analytics source and then opens either a chat or a contact
 * card. When a result with presence attaches, the presenter subscribes to that presence and
 * delivers updates to the view. Subclasses provide the result streams in subscribeToSearchStreams,
 * which runs once, after the base first-attach logic. The dependencies are field-injected, so
 * injection must finish before any of these methods run.
 */
package net.evvotec.sip.ui.mvp.presenters.channels.search

import com.daldevo.uanalytics.ParamValues
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.analytics.SearchOverChannelsAnalyticsHelper
import net.evvotec.sip.domain.content.ContentRequestProcessorProvider
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.messaging.IChannelSearchInteractor
import net.evvotec.sip.ui.mvp.model.chat.mapper.FoundChannelsMapper
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem.FoundChannel
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.channels.search.IBaseChannelSearchView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.logger

abstract class BaseChannelSearchPresenter<T : IBaseChannelSearchView> : BasePresenter<T>() {

    private val logger by logger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging.Search)

    @Inject
    lateinit var channelSearchInteractor: IChannelSearchInteractor

    @Inject
    lateinit var contentRequestProcessorProvider: ContentRequestProcessorProvider

    @Inject
    lateinit var foundChannelsMapper: FoundChannelsMapper

    @Inject
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper

    @Inject
    lateinit var chatFeaturesHelper: ChatFeaturesHelper

    @Inject
    lateinit var searchOverChannelsAnalyticsHelper: SearchOverChannelsAnalyticsHelper

    @Inject
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper

    /**
     * Holds one presence subscription per item, looked up by the item's equality. Entries are
     * never removed here, and a disposed entry is replaced on the next attach.
     */
    private val itemObservers = HashMap<UiFoundChannelItem.FoundChannel, Disposable>()

    fun onItemClick(item: FoundChannel) = onFoundChannelClicked(item)

    /** Subclasses join a public channel first; this opens the chat or the contact card. */
    open fun onFoundChannelClicked(item: FoundChannel) {
        // The analytics source is stored for every item type, before any navigation.
        analyticsParametersStorage.store(ParamValues.SEARCH)
        when (item) {
            is FoundChannel.Chat -> viewState.startChatScreen(item.chatJid)
            is FoundChannel.Public -> viewState.startChatScreen(item.chatJid)
            is FoundChannel.Contact -> {
                // A contact opens a chat only when its jid is valid and is not the current user's.
                // An invalid jid, or the user's own jid, opens the contact card instead.
                if (JidUtils.isJidCorrect(item.jid()) && item.jid() != channelSearchInteractor.getCurrentUserJid()) {
                    // jid() is read again here, so if it is null nothing opens.
                    item.jid()?.let {
                        viewState.startChatScreen(it)
                    }
                } else {
                    viewState.startContactScreen(item.contact)
                }
            }
        }
    }

    /** Subscribes the section to the search results; called once, when the first view attaches. */
    open fun subscribeToSearchStreams() {}

    override fun onFirstViewAttach() {
        // The base setup runs before the subclass subscribes its search streams.
        super.onFirstViewAttach()
        subscribeToSearchStreams()
    }

    fun onItemAttached(item: FoundChannel) {
        // Items with an invalid jid or no presence get no subscription and never receive presence
        // updates.
        if (!JidUtils.isJidCorrect(item.jid())) {
            return
        }
        val jid = item.jid()
        if (!item.hasPresence()) {
            return
        }
        // Keep a single live presence subscription per item
        if (!RxExtensions.isDisposedOrNull(itemObservers[item]) || jid == null) {
            return
        }
        // Each presence value is mapped to a UI status and delivered on the main thread. An error
        // is only logged.
        channelSearchInteractor.observePresence(jid)
            .map { presence -> uiPresenceDataMapper.toUiPresenceStatus(presence) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { presence -> viewState?.updatePresence(item, presence) },
                { throwable -> logger.error(throwable, null) }
            ).also {
                // The subscription is both disposed when the presenter is destroyed and recorded
                // in the map, so repeated attaches of the same item reuse it.
                it.unsubscribeOnDestroy()
                itemObservers[item] = it
            }
    }
}
