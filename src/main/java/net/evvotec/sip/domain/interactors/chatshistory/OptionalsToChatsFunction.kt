/*
 * Keeps only the present entries of a list of optional chats and unwraps them in order; an
 * all-empty list gives an empty list.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.messaging.Chat
import java.util.Optional

internal object OptionalsToChatsFunction : Function<List<Optional<Chat>>, List<Chat>> {
    override fun apply(chats: List<Optional<Chat>>) =
        chats.filter(Optional<Chat>::isPresent).map(Optional<Chat>::get)
}
