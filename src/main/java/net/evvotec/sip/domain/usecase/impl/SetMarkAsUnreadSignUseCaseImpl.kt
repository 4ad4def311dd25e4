/*
 * Builds one Completable per chat, each running a DispatchingAction for that chat when subscribed,
 * and merges them so all run together. An empty collection completes at once, and a failing action
 * fails the merged result.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.datasource.db.DispatchingAction
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo
import net.evvotec.sip.domain.repository.messaging.IChatMarkAsUnreadSignRepository
import net.evvotec.sip.domain.usecase.SetMarkAsUnreadSignUseCase

@UserScope
class SetMarkAsUnreadSignUseCaseImpl(
    val chatMarkAsUnreadSignRepository: IChatMarkAsUnreadSignRepository
) : SetMarkAsUnreadSignUseCase {

    // DispatchingAction 14 sets the sign of one chat.
    override fun execute(chats: Collection<ChatLastItemInfo>): Completable =
        Completable.merge(chats.map { Completable.fromAction(DispatchingAction(14, this, it)) })
}
