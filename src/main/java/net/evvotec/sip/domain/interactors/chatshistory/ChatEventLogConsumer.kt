/*
 * Consumes chat events for their side effects. A draft update first makes the processor reload all
 * chat message drafts. Every event is then turned into a one-line description naming its type and
 * the affected chat jid, plus the affiliation for affiliation updates. That line is written to the
 * processor's debug log.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Consumer

internal class ChatEventLogConsumer(
    private val processor: Recent3ChatsHistoryProcessor,
) : Consumer<ChatEvent> {
    override fun accept(event: ChatEvent) {
        // Only DraftUpdated triggers the draft reload, and it runs before the log line is built;
        // the call's return value is not used.
        if (event is ChatEvent.DraftUpdated) {
            processor.getAllChatMessageDrafts()
        }
        // The when is an expression with no else branch, so each ChatEvent subtype needs its own
        // branch or this stops compiling.
        val eventName = when (event) {
            is ChatEvent.AddedChatUpdate -> "AddedChatUpdate, chatJid:${event.chat.jid}"
            is ChatEvent.AffiliationUpdate -> {
                val update = event.update
                "AffiliationUpdate, chatJid:${update.chatJid}, affiliation:${update.affiliation}"
            }

            is ChatEvent.ChatIndirectUpdate -> "ChatIndirectUpdate, chatJid:${event.chat.jid}"
            is ChatEvent.ChatWithNewMessage -> "ChatWithNewMessage, chatJid:${event.message.chatJid}"
            is ChatEvent.DraftUpdated -> "DraftUpdated, chatJid:${event.draft.chatJid}"
            is ChatEvent.HideUpdate -> "HideUpdate, chatJid:${event.jid}"
            // Ignored is matched by equality rather than by type because it is a single object and
            // carries no jid to print.
            ChatEvent.Ignored -> "Ignored"
            is ChatEvent.LastReadChatTimeUpdated -> "LastReadChatTimeUpdated, chatJid:${event.jid}"
            is ChatEvent.MarkedAsUnreadSignUpdated -> "MarkedAsUnreadSignUpdated, chatJid:${event.jid}"
            is ChatEvent.MuteStatusUpdated -> "MuteStatusUpdated, chatJid:${event.jid}"
            is ChatEvent.PinStatusUpdated -> "PinStatusUpdated, chatJid:${event.jid}"
            is ChatEvent.SubjectUpdate -> "SubjectUpdate, chatJid:${event.update.chatJid}"
        }
        // The debug call passes null as its third argument.
        processor.logger.debug("[onNext Event:$eventName]", null)
    }
}
