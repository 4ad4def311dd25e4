/*
 * Writes each QueryState it receives to the processor's debug log with null as the second argument
 * and changes nothing else.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class CachedQueryLogger(
    private val processor: Recent3ChatsHistoryProcessor
) : Consumer<QueryState> {

    override fun accept(state: QueryState) {
        processor.logger.debug("[onNext QueryState:$state]", null)
    }
}
