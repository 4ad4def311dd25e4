/*
 * Wraps each loaded chat in a present Optional, so that errors can later become empty ones.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import java.util.Optional

internal object ChatToOptionalFunction : Function<Chat, Optional<Chat>> {
    override fun apply(it: Chat) = Optional.of(it)
}
