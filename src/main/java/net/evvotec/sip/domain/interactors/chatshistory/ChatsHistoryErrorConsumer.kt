/*
 * Logs any error that ends the chats-history observer through the processor's logger and does
 * nothing else.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Consumer

internal class ChatsHistoryErrorConsumer(
    private val processor: Recent3ChatsHistoryProcessor
) : Consumer<Throwable> {
    override fun accept(value: Throwable) {
        processor.logger.error(value, "[observeChatsHistory failed]", null)
    }
}
