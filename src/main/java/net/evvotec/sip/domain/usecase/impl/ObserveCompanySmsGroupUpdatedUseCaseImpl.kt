/*
 * Combines each room presence update with the stored chat data to publish the current company SMS
 * group, converted to an RxJava 1 Observable that buffers under backpressure.
 */
package net.evvotec.sip.domain.usecase.impl

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.CompanySmsGroupUpdate
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase
import net.evvotec.sip.utils.extensions.toRxJava1Observable
import rx.Emitter
import rx.Observable

@UserScope
class ObserveCompanySmsGroupUpdatedUseCaseImpl(
    private val messagingRepository: IMessagingRepository,
    private val chatRepository: IChatRepository
) : ObserveCompanySmsGroupUpdatedUseCase {

    /**
     * Each update triggers one chat title lookup. flatMapSingle can run several lookups at once,
     * so results may arrive out of update order.
     */
    override fun invoke(): Observable<CompanySmsGroup> =
        (messagingRepository.observeRoomPresence() as io.reactivex.rxjava3.core.Observable<CompanySmsGroupUpdate>)
        .flatMapSingle { groupInMemory ->
            chatRepository.getChatTitle(groupInMemory.jid)
                .map {
                    // Fields present in the update win over stored ones, while channels always
                    // come from storage. For example, an update with only a new name keeps the
                    // stored phone and members.
                    CompanySmsGroup(
                        jid = it.jid,
                        name = groupInMemory.name ?: it.name,
                        phone = groupInMemory.phone ?: it.phone,
                        memberJids = groupInMemory.memberJids ?: it.memberJids,
                        channels = it.channels
                    )
                }
        }
        .toRxJava1Observable(Emitter.BackpressureMode.BUFFER)
}
