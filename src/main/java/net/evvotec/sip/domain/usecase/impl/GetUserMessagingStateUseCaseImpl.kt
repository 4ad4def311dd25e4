/*
 * Derives the user's chat and SMS messaging state as a stream by joining three inputs: the chat
 * feature flags, whether the current user's contact allows messaging, and whether SMS is
 * configured. Nothing is emitted until each input has produced a value. After that, a new value
 * from any input recomputes the state.
 */
package net.evvotec.sip.domain.usecase.impl

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.messaging.UserMessagingState
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.usecase.GetUserMessagingStateUseCase
import net.evvotec.sip.domain.usecase.IsSmsConfiguredUseCase
import net.evvotec.sip.utils.extensions.toObservable

@UserScope
internal class GetUserMessagingStateUseCaseImpl(
    private val smsConfiguredUseCase: IsSmsConfiguredUseCase,
    private val featuresRepository: IFeaturesRepository,
    private val chatFeaturesHelper: ChatFeaturesHelper,
    private val contactRepository: IContactRepository
) : GetUserMessagingStateUseCase {

    override fun invoke(): Observable<UserMessagingState> {
        val chatAndSmsTuple = featuresRepository.getFeature("features.chat")
            .toObservable()
            .map {
                // The helper is stateful. The feature has to be assigned before the two checks
                // below read it, and each new feature emission overwrites what was stored.
                chatFeaturesHelper.feature = it
                val isChatEnabled = chatFeaturesHelper.isChatEnabled()
                val isSmsEnabled = chatFeaturesHelper.isSmsEnabled()

                isChatEnabled to isSmsEnabled
            }

        // Merged with never() so that combineLatest does not complete when these sources complete
        val currentUserContactUpdates = Observable.merge(
            contactRepository.requestCurrentUser()
                .map { it is ActiveDirectoryContact && it.isMessagingEnabled }
                .toObservable(),
            Observable.never()
        )

        // Unlike the contact input, this one can keep emitting, because the configured state can
        // change over time.
        val configurationEnabled = Observable.merge(smsConfiguredUseCase(), Observable.never())

        // Chat needs both the chat feature and a messaging-enabled ActiveDirectoryContact; any
        // other contact type counts as disabled. SMS needs both the SMS feature and a configured
        // setup. Example: features (true, true), contact not enabled and SMS configured gives chat
        // false and SMS true. A state equal to the previous one is dropped.
        return Observable
            .combineLatest(chatAndSmsTuple, currentUserContactUpdates, configurationEnabled) { tuple, isContactMessagingEnabled, isSmsConfigured ->
                UserMessagingState(
                    isChatMessagingEnabled = isContactMessagingEnabled && tuple.first,
                    isSmsMessagingEnabled = isSmsConfigured && tuple.second
                )
            }
            .distinctUntilChanged()
    }
}
