package net.evvotec.sip.domain.interactors.messaging.search

import io.reactivex.rxjava3.core.Completable

/** The channel search: one query searched over public channels, the user's chats and contacts. */
interface ISearchOverChannelsInteractor {

    /** Starts a (debounced) search; a blank query clears all sections at once. */
    fun search(query: String)

    /** Runs the searches while subscribed; the results go to the sections' processors. */
    fun observeSearchResult(): Completable

    /** Searches again at once without progress events, keeping the last results of a failing source. */
    fun searchImmediatelyAndSilently(query: String)
}
