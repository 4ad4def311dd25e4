/*
 * Returns the result of applying the given function to the given state, so each call's output can
 * serve as the state input for the next call with the next update function.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState

internal object ChatHistoryStateMerger :
    BiFunction<ChatHistoryState, Function<ChatHistoryState, ChatHistoryState>, ChatHistoryState> {

    override fun apply(
        actualData: ChatHistoryState,
        mergeFunction: Function<ChatHistoryState, ChatHistoryState>
    ): ChatHistoryState = mergeFunction.apply(actualData)
}
