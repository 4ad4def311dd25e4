/*
 * Streams the jids through ChatByJidFunction and wraps each chat in an Optional. An error is
 * replaced by one final empty Optional, then the list is gathered and only present chats are kept.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal class ChatsForJidsFunction : Function<Collection<String>, Any> {
    override fun apply(jids: Collection<String>) = Observable.fromIterable(jids)
        .flatMapSingle(ChatByJidFunction(null))
        .map(ChatToOptionalFunction)
        .onErrorReturn(ErrorToEmptyOptionalFunction)
        .toList()
        .map(OptionalsToChatsFunction)
}
