/*
 * Declares the object graph for one signed-in user session: everything obtained from one instance
 * shares that instance's user-scoped objects, and a newly built instance brings a new set. Callers
 * reach it in three ways. Getters hand out bindings. The create and get methods open child
 * subcomponents for narrower features. The inject methods fill the @Inject members of objects
 * built elsewhere, such as activities, fragments, presenters, view holders and worker delegates.
 * UserSessionManager builds it through Builder and then calls several getters to start session
 * services.
 */
package net.evvotec.sip.di.application.user

import dagger.Subcomponent

import net.evvotec.sip.di.application.user.calls.CallsComponent
import net.evvotec.sip.di.application.user.calls.CallsModule
import net.evvotec.sip.di.application.user.cas.CasComponent
import net.evvotec.sip.di.application.user.cas.CasModule
import net.evvotec.sip.di.application.user.chat.ChatComponent
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.di.application.user.contact.ContactModule
import net.evvotec.sip.di.application.user.fcm.FcmComponent
import net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailComponent
import net.evvotec.sip.di.application.user.fwdvoicemail.ForwardVoicemailModule
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.di.application.user.main.MainModule
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.di.application.user.meeting.MeetingComponent
import net.evvotec.sip.di.application.user.notifications.NotificationsComponent
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.di.application.user.profile.ProfileModule
import net.evvotec.sip.domain.interactors.auth.IRefreshTokensInteractor
import net.evvotec.sip.domain.interactors.base.IBaseActivityInteractor
import net.evvotec.sip.domain.interactors.call.ISoftphoneController
import net.evvotec.sip.domain.interactors.chatshistory.IRecentRequestsManager
import net.evvotec.sip.domain.interactors.contactsearch.ICountryCodeChangeInteractor
import net.evvotec.sip.domain.interactors.features.IFeatureTogglesInteractor
import net.evvotec.sip.domain.interactors.main.ICacheCleaner
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcher
import net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserCleaner
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsCleaner
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.sip.callhandlers.DnDCallInterceptor
import net.evvotec.sip.sync.SyncAdapter
import net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncAdapter
import net.evvotec.sip.ui.BaseCallActivity
import net.evvotec.sip.ui.ConversationsActivity
import net.evvotec.sip.ui.PendoDeepLinkActivity
import net.evvotec.sip.ui.RouterActivity
import net.evvotec.sip.ui.component.adapters.chat.ChatUploadsAdapter
import net.evvotec.sip.ui.component.adapters.chat.viewholders.BaseChatItemViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.ChatAttachmentPreviewViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.ChatAttachmentViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.OutgoingAttachmentPreviewViewHolder
import net.evvotec.sip.ui.component.adapters.chat.viewholders.OutgoingAttachmentViewHolder
import net.evvotec.sip.ui.dialogs.ActiveCallStatisticsDialog
import net.evvotec.sip.ui.dialogs.CallStatisticsDialog
import net.evvotec.sip.ui.dialogs.MessageClickOptionDialog
import net.evvotec.sip.ui.fragments.IncomingCallFragment
import net.evvotec.sip.ui.fragments.channels.search.SearchOverChannelsFragment
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.fragments.contactsearch.ContactsSearchFragment
import net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment
import net.evvotec.sip.ui.mvp.presenters.CallThroughPresenter
import net.evvotec.sip.ui.mvp.presenters.ChannelPropertiesPresenter
import net.evvotec.sip.ui.mvp.presenters.ChatTitlePresenter
import net.evvotec.sip.ui.mvp.presenters.DialPadPresenter
import net.evvotec.sip.ui.mvp.presenters.EditStatusMessagePresenter
import net.evvotec.sip.ui.mvp.presenters.IncomingCallFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.IpsConnectionPresenter
import net.evvotec.sip.ui.mvp.presenters.PresenceListPresenter
import net.evvotec.sip.ui.mvp.presenters.PresencePresenter
import net.evvotec.sip.ui.mvp.presenters.PresenceStatusSelectionPresenter
import net.evvotec.sip.ui.mvp.presenters.channels.search.SearchOverChannelsPresenter
import net.evvotec.sip.ui.mvp.presenters.ContactsFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.contactsearch.ContactsSearchFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.contactsearch.DialPadSearchFragmentPresenter
import net.evvotec.sip.ui.service.ShortcutConfigurator
import net.evvotec.sip.utils.glide.GlideInitializer
import net.evvotec.sip.workers.delegates.AgentKeepAliveWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.CountryCodeChangeProcessingWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.FastReplyWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.GetBlockedPhoneNumbersWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.RefreshSipConfigWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.RefreshTokenWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.ResendMessagesWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.SendCallRatingWorkerFactoryDelegate
import net.evvotec.sip.workers.delegates.SubscribePushTokenWorkerFactoryDelegate

/**
 * Component for user session.
 */
@UserScope
@Subcomponent
interface UserComponent {
    /**
     * Each getter returns the binding Dagger resolves for that type; for a type bound in the user
     * scope, repeated calls on the same component return the same object, while unscoped bindings
     * are built anew on each call.
     */
    fun getMessagingDispatcher(): MessagingDispatcher
    fun getRecentRequestsManager(): IRecentRequestsManager
    fun getSoftphoneController(): ISoftphoneController
    fun getGlideInitializer(): GlideInitializer
    fun getBaseActivityInteractor(): IBaseActivityInteractor
    fun getCurrentUserCleaner(): ICurrentUserCleaner

    /**
     * Each call builds a new MainComponent as a child of this one, so it sees every binding
     * reachable here plus those from the given MainModule. The passed module instance is used as
     * given.
     */
    fun createMainComponent(mainModule: MainModule): MainComponent
    /**
     * This factory takes no module, so each call returns a separate child built only from bindings
     * Dagger can supply by itself; two calls do not share the child's scoped objects.
     */
    fun getChatComponent(): ChatComponent
    /**
     * UserSessionManager calls startRefreshingTokens on this right after building the component,
     * next to initialize on the feature toggle and country code interactors.
     */
    fun getRefreshTokensInteractor(): IRefreshTokensInteractor
    fun getAppConfigRepository(): IAppConfigRepository
    fun getFeatureTogglesInteractor(): IFeatureTogglesInteractor
    fun getCountryCodeChangeInteractor(): ICountryCodeChangeInteractor
    fun getNotificationsComponent(): NotificationsComponent
    fun getMeetingComponent(): MeetingComponent

    fun initialize()
    fun start()
    fun stop()

    fun injectSyncAdapter(syncAdapter: SyncAdapter)
    fun injectCountryCodeChangeProcessingWorker(worker: CountryCodeChangeProcessingWorkerFactoryDelegate)

    /**
     * Returns a builder rather than the child itself, so the caller supplies the FcmComponent's
     * inputs before calling build; each built child is a separate instance.
     */
    fun getFcmComponentBuilder(): FcmComponent.Builder
    /**
     * Each create method builds a new child component from the given module; two calls, even with
     * the same module, yield two children that do not share scoped objects.
     */
    fun createCasComponent(module: CasModule): CasComponent
    fun createForwardVoicemailComponent(module: ForwardVoicemailModule): ForwardVoicemailComponent
    fun createContactComponent(module: ContactModule): ContactComponent
    fun createProfileComponent(module: ProfileModule): ProfileComponent
    fun createCallsComponent(module: CallsModule): CallsComponent

    fun getManageChatComponentBuilder(): ManageChatComponent.Builder

    fun getCacheCleaner(): ICacheCleaner

    /**
     * Each worker factory delegate gets its user-session members only through these calls, so it
     * has none of them until it has been passed to a built UserComponent.
     */
    fun injectRefreshTokenWorker(worker: RefreshTokenWorkerFactoryDelegate)
    fun injectResendMessagesWorker(worker: ResendMessagesWorkerFactoryDelegate)
    fun injectSendCallRatingWorker(worker: SendCallRatingWorkerFactoryDelegate)
    fun injectFastReplyWorker(worker: FastReplyWorkerFactoryDelegate)
    fun injectSubscribePushTokenWorker(delegate: SubscribePushTokenWorkerFactoryDelegate)
    fun injectGetBlockedPhoneNumbersWorker(worker: GetBlockedPhoneNumbersWorkerFactoryDelegate)
    fun injectAgentKeepAliveWorker(worker: AgentKeepAliveWorkerFactoryDelegate)

    fun injectRefreshSipConfigWorker(worker: RefreshSipConfigWorkerFactoryDelegate)
    fun injectConversationsActivity(activity: ConversationsActivity)
    fun injectPendoDeepLinkActivity(activity: PendoDeepLinkActivity)
    fun injectMessageClickOptionDialog(dialog: MessageClickOptionDialog)
    fun injectChatUploadsAdapter(adapter: ChatUploadsAdapter)
    fun injectChatAttachmentPreviewViewHolder(view: ChatAttachmentPreviewViewHolder)
    fun injectChatAttachmentViewHolder(view: ChatAttachmentViewHolder)
    fun injectOutgoingAttachmentPreviewViewHolder(view: OutgoingAttachmentPreviewViewHolder)
    fun injectOutgoingAttachmentViewHolder(view: OutgoingAttachmentViewHolder)
    fun injectBaseChatItemViewHolder(view: BaseChatItemViewHolder)
    fun injectDnDCallInterceptor(dnDCallInterceptor: DnDCallInterceptor)
    fun injectSipManager(sipManager: SipManager)

    fun injectEditStatusMessagePresenter(presenter: EditStatusMessagePresenter)
    fun injectIncomingCallFragmentPresenter(presenter: IncomingCallFragmentPresenter)
    fun injectChannelPropertiesPresenter(presenter: ChannelPropertiesPresenter)
    fun injectCallThroughPresenter(presenter: CallThroughPresenter)
    fun injectContactsSearchFragmentPresenter(presenter: ContactsSearchFragmentPresenter)
    fun injectContactsFragmentPresenter(presenter: ContactsFragmentPresenter)
    fun injectDialPadPresenter(presenter: DialPadPresenter)
    fun injectChatTitlePresenter(presenter: ChatTitlePresenter)
    fun injectIpsConnectionPresenter(presenter: IpsConnectionPresenter)
    fun injectPresenceStatusSelectionPresenter(presenter: PresenceStatusSelectionPresenter)
    fun injectPresencePresenter(presenter: PresencePresenter)
    fun injectPresenceListPresenter(presenter: PresenceListPresenter)
    fun injectDialPadSearchFragmentPresenter(presenter: DialPadSearchFragmentPresenter)
    fun injectSearchOverChannelsPresenter(presenter: SearchOverChannelsPresenter)

    /**
     * Dialogs, fragments and activities below follow the same rule: their injected members exist
     * only after the matching method has run on that instance.
     */
    fun injectActiveCallStatisticsDialog(dialog: ActiveCallStatisticsDialog)
    fun injectCallStatisticsDialog(dialog: CallStatisticsDialog)
    fun injectChatFragment(chatFragment: ChatFragment)
    fun injectBaseCallActivity(baseCallActivity: BaseCallActivity)
    fun injectRouterActivity(routerActivity: RouterActivity)
    fun injectIncomingCallFragment(incomingCallFragment: IncomingCallFragment)
    fun injectMobileContactsSyncAdapter(mobileContactsSyncAdapter: MobileContactsSyncAdapter)
    fun injectContactsSearchFragment(contactsSearchFragment: ContactsSearchFragment)
    fun injectDialPadSearchFragment(dialPadSearchFragment: DialPadSearchFragment)
    fun injectSearchOverChannelsFragment(searchOverChannelsFragment: SearchOverChannelsFragment)
    fun injectShortcutConfigurator(shortcutConfigurator: ShortcutConfigurator)

    fun getMessageNotificationsCleaner(): IMessageNotificationsCleaner

    /**
     * The builder takes nothing but build(), so no session data such as the username enters the
     * graph through it; UserSessionManager keeps the username and decides when to build a new
     * component.
     */
    @Subcomponent.Builder
    interface Builder {
        /**
         * Each call returns a new UserComponent with its own user-scoped objects, independent of
         * any component built before.
         */
        fun build(): UserComponent
    }
}
