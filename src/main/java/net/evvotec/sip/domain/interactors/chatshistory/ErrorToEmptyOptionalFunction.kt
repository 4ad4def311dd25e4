/*
 * Turns any error into an empty Optional, so a failed chat lookup yields no chat.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import java.util.Optional

internal object ErrorToEmptyOptionalFunction : Function<Throwable, Optional<Chat>> {
    override fun apply(it: Throwable) = Optional.empty<Chat>()
}
