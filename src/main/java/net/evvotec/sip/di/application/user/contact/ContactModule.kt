/*
 * Supplies the interactors and screen transitions of the contact card and edit screens; each
 * provider forwards its injected dependencies to a concrete constructor. The Activity passed in is
 * held for the module's lifetime and is read only by the transitions provider. No provider has a
 * scope annotation, so every injection request builds a new instance, and two presenters never
 * share an interactor made here.
 */
package net.evvotec.sip.di.application.user.contact

import android.app.Activity
import android.content.Context
import dagger.Module
import dagger.Provides
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.contact.CropPhotoInteractor
import net.evvotec.sip.domain.interactors.contact.ICropPhotoInteractor
import net.evvotec.sip.domain.interactors.contactcard.ContactCardInteractor
import net.evvotec.sip.domain.interactors.contactcard.IContactCardInteractor
import net.evvotec.sip.domain.interactors.contactedit.ConferenceBridgeEditInteractor
import net.evvotec.sip.domain.interactors.contactedit.IConferenceBridgeEditInteractor
import net.evvotec.sip.domain.interactors.contactedit.IPersonalContactEditInteractor
import net.evvotec.sip.domain.interactors.contactedit.PersonalContactEditInteractor
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.settings.IUserAvatarRepository
import net.evvotec.sip.domain.usecase.CreateSmsJidUseCase
import net.evvotec.sip.domain.usecase.GetUserMessagingStateUseCase
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.domain.usecase.RequestForPresenceDurationUseCase
import net.evvotec.sip.domain.usecase.UpdatePPNUseCase
import net.evvotec.sip.ui.mvp.transitions.contactcard.ContactCardScreenTransitions
import net.evvotec.sip.ui.navigation.contactcard.ContactCardScreenTransitionsImpl
import net.evvotec.sip.utils.ui.CallingUtils

/**
 * Bindings of the contact card and contact edit screens, made for the activity that shows them.
 * The analytics helpers, the tele-agent and the feature checker come from the user session.
 */
@Module
class ContactModule(private val activity: Activity) {

    /**
     * The only provider that reads the held activity, so each transitions object made here is
     * bound to that activity; CallingUtils comes from the graph.
     */
    @Provides
    fun provideContactCardScreenTransitions(callingUtils: CallingUtils): ContactCardScreenTransitions =
        ContactCardScreenTransitionsImpl(activity, callingUtils)

    /**
     * Passes its fifteen dependencies positionally in parameter order; when the
     * ContactCardInteractor constructor changes, this argument list and the parameter list must
     * change together.
     */
    @Provides
    fun provideContactCardInteractor(
        remoteConfig: IRemoteConfig,
        connectionStateService: IConnectionStateService,
        phoneParser: IPhoneParser,
        accountInfoRepository: IAccountInfoRepository,
        blockedNumberRepository: IBlockedNumberRepository,
        callHistoryRepository: ICallHistoryRepository,
        contactRepository: IContactRepository,
        networkRepository: INetworkRepository,
        featuresRepository: IFeaturesRepository,
        userAvatarRepository: IUserAvatarRepository,
        createSmsJidUseCase: CreateSmsJidUseCase,
        getUserMessagingStateUseCase: GetUserMessagingStateUseCase,
        observePresenceUseCase: ObservePresenceUseCase,
        requestForPresenceDurationUseCase: RequestForPresenceDurationUseCase,
        updatePPNUseCase: UpdatePPNUseCase
    ): IContactCardInteractor = ContactCardInteractor(
        remoteConfig, connectionStateService, phoneParser, accountInfoRepository, blockedNumberRepository,
        callHistoryRepository, contactRepository, networkRepository, featuresRepository, userAvatarRepository,
        createSmsJidUseCase, getUserMessagingStateUseCase, observePresenceUseCase, requestForPresenceDurationUseCase,
        updatePPNUseCase
    )

    /**
     * Gets the same contact repository and phone parser bindings that the card interactor
     * receives.
     */
    @Provides
    fun provideConferenceBridgeEditInteractor(
        contactRepository: IContactRepository,
        phoneParser: IPhoneParser
    ): IConferenceBridgeEditInteractor = ConferenceBridgeEditInteractor(contactRepository, phoneParser)

    /**
     * Takes UpdatePPNUseCase like the card interactor; whether both get one instance depends on
     * how the parent graph binds that use case.
     */
    @Provides
    fun providePersonalContactEditInteractor(
        contactRepository: IContactRepository,
        configurationRepository: IConfigurationRepository,
        updatePPNUseCase: UpdatePPNUseCase
    ): IPersonalContactEditInteractor =
        PersonalContactEditInteractor(contactRepository, configurationRepository, updatePPNUseCase)

    /**
     * Takes Context from the graph instead of the activity held by this module.
     */
    @Provides
    fun provideCropPhotoInteractor(context: Context): ICropPhotoInteractor = CropPhotoInteractor(context)
}
