/*
 * Wraps each chat event in a RecentChatsLoader with order 7, the highest order among the loader
 * factories here.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function

internal class ChatEventToLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<ChatEvent, RecentChatsLoader> {
    override fun apply(t: ChatEvent) = RecentChatsLoader(
        processor = processor,
        queryState = t,
        order = 7
    )
}
