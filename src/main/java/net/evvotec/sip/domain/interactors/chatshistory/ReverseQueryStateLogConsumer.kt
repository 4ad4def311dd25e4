/*
 * Writes each query state from the reverse stream to the debug log, using the state's string form
 * as the message.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class ReverseQueryStateLogConsumer(
    private val processor: Recent3ChatsHistoryProcessor,
) : Consumer<QueryState> {
    override fun accept(queryState: QueryState) {
        processor.logger.debug("[onNext QueryState:$queryState]", null)
    }
}
