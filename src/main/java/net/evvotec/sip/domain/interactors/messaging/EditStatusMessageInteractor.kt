/*
 * Backs editing of the user's status message. Reading presence first checks the messaging
 * connection, and EditStatusUserPresenceMapper then chooses the presence to emit. Saving a note
 * logs it when the update is subscribed, before the repository work runs. Typed text becomes field
 * states through ChangedTextTransformer, and authentication changes come from the injected use
 * case.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.EditTextFieldState
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.utils.text.ChangedTextTransformer
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.supportLogger

class EditStatusMessageInteractor(
    val messagingRepository: IMessagingRepository,
    val presenceRepository: IPresenceRepository,
    val authChanges: ObserveXmppAuthenticationChangesUseCase
) : IEditStatusMessageInteractor {

    /**
     * UserPresenceNoteLogger reads this logger through the interactor, so it must stay visible
     * outside the class.
     */
    val logger by supportLogger(AppSoftwareLevel.Domain, AppFeature.User.Presence.StatusMessage)

    override fun getUserPresence(): Observable<Presence> {
        // fromCallable defers the connection check until subscription, so each subscriber sees the
        // state at that moment.
        return Observable.fromCallable {
            messagingRepository.isConnected()
        }.flatMap(EditStatusUserPresenceMapper(this))
    }

    /**
     * Nothing is logged until the returned single is subscribed, because the logger runs in
     * doOnSubscribe.
     */
    override fun updateUserPresenceNote(note: String): Single<*> {
        return messagingRepository.updatePresenceNote(note)
            .doOnSubscribe(UserPresenceNoteLogger(this, note))
    }

    override fun transformText(
        source: Observable<CharSequence>,
        oldText: String,
        maxLength: Int
    ): Observable<EditTextFieldState> {
        return Observable.wrap(ChangedTextTransformer(maxLength, oldText).apply(source))
    }

    /**
     * The use case is called with false each time, which returns a new observable per call.
     */
    override fun observeXmppAuthenticationChanges(): Observable<Boolean> = authChanges(false)
}
