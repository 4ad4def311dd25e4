/*
 * On each refresh signal, resets both the forward and the reverse loaded-history boundaries held
 * by the processor.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Consumer

internal class RefreshChatsResetConsumer(
    private val processor: Recent3ChatsHistoryProcessor,
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        processor.loadedHistoryBoundaries.resetForwardBoundary()
        processor.loadedHistoryBoundaries.resetReverseBoundary()
    }
}
