/*
 * Pushes each ChatHistoryState it receives into the given BehaviorProcessor, which hands it to
 * current subscribers and keeps it as the latest value for new ones.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.processors.BehaviorProcessor
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState

internal class ChatHistoryStateEmitter(
    private val stateProcessor: BehaviorProcessor<ChatHistoryState>
) : Consumer<ChatHistoryState> {

    override fun accept(state: ChatHistoryState) = stateProcessor.onNext(state)
}
