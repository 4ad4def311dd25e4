/*
 * Drives a contact card screen that shows either a contact found by URI or the caller behind a
 * call history entry. Interactor calls run as RxJava streams, are observed on the main thread, and
 * their results are pushed into the view state as name, presence, avatar, type text, action flags
 * and adapter items. Taps on those items come back here and turn into calls, chats, SMS, email,
 * address, block, spam report or avatar actions. Injection in the constructor must succeed before
 * anything loads: loading starts from onFirstViewAttach, repeats on later attaches while
 * fragmentAttached is true, and closes the card when there is nothing to show. Subscriptions are
 * kept in fields or in the composite set so that onDestroy can release them.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.arellomobile.mvp.InjectViewState
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.interactors.contactcard.IContactCardInteractor
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.teleagent.ITeleAgentInteractor
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberScope
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberType
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.callhistory.callerName
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.SmsSuitablePhonesFilter
import net.evvotec.sip.domain.model.contact.newcontact.hasPresence
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.UserMessagingState
import net.evvotec.sip.domain.model.settings.callerid.CallerIdGroups
import net.evvotec.sip.ui.component.adapters.contactcard.ContactDataAdapter
import net.evvotec.sip.ui.component.adapters.contactcard.ContactDataItemHelper
import net.evvotec.sip.ui.mvp.model.contact.UiContactStatus
import net.evvotec.sip.ui.mvp.model.contact.mapper.ContactItemsDataMapper
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.model.contactcard.CallLogRecordClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.SimpleClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.StringClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.StringLongClickableItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.transitions.contactcard.ContactCardScreenTransitions
import net.evvotec.sip.ui.mvp.views.IContactCardView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The annotation lets the MVP library generate the view state that every viewState call in this
 * presenter goes through, so the view receives commands even when they are issued from stream
 * callbacks.
 */
@InjectViewState
class ContactCardFragmentPresenter(
    contactComponent: ContactComponent?,
    val context: Context,
    var uri: Uri?,
    val callEntry: CallEntry?
) : BasePresenter<IContactCardView>() {

    /**
     * Each attachView stores the CONTACT value here.
     */
    @Inject
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper

    @Inject
    lateinit var teleAgentInteractor: ITeleAgentInteractor

    /**
     * Records why a call was refused when callNumberWithChecks finds calls unavailable.
     */
    @Inject
    lateinit var sipAnalyticsHelper: SipAnalyticsHelper

    /**
     * This class only reads the flag, so the owner must set it. attachView reloads data only when
     * it is true, and closeContactCard shows the cannot-open notice only when it is false.
     */
    var fragmentAttached = false
    var isContactLoaded = false
    /**
     * Holds either the upload preparation or the upload itself. While it is live,
     * onUploadAvatarBtnClicked ignores clicks, and onDestroy disposes it.
     */
    var avatarUploadDisposable: Disposable? = null
    /**
     * Single in-flight spam report; see reportSpam.
     */
    var reportSpamObserver: Disposable? = null
    /**
     * Single in-flight preferred phone update; while it is live, setPPN drops new requests.
     */
    var setPpnObserver: Disposable? = null

    /**
     * Turns a Presence into the icon and status text shown under the name.
     */
    @Inject
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper

    @Inject
    lateinit var contactCardInteractor: IContactCardInteractor

    /**
     * Not injected; it is built in init from the context and the injected SMS filter. It stays
     * uninitialised when no component was given, and reading a lateinit property in that state
     * throws.
     */
    lateinit var contactDataItemHelper: ContactDataItemHelper

    @Inject
    lateinit var transitions: ContactCardScreenTransitions

    @Inject
    lateinit var smsSuitablePhonesFilter: SmsSuitablePhonesFilter

    /**
     * Only its context is used, as the source of string resources in updateContactType.
     */
    @Inject
    lateinit var contactItemsDataMapper: ContactItemsDataMapper

    /**
     * Supplies the pair of call blocking and spam report flags that both load paths combine with
     * contact data.
     */
    @Inject
    lateinit var featureCheckerInteractor: IFeatureCheckerInteractor

    /**
     * Converts a contact into the form the phone chooser in makeCall expects.
     */
    @Inject
    lateinit var uiContactsDataMapper: UiContactsDataMapper

    val logger: ILogger by lazyLogger(this, AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts)
    /**
     * CONTACT_CARD by default. MY_PROFILE makes the presence note editable, fetches the user
     * avatar in showContact, and hides the favorite action.
     */
    var viewMode = IContactCardView.ViewMode.CONTACT_CARD
    val publishSubject = PublishSubject.create<Any?>()
    /**
     * Collects the long-lived load streams. It is disposed only in onDestroy, and after that
     * anything added to it is disposed at once.
     */
    val disposables = CompositeDisposable()

    /**
     * With a null component nothing is injected and isInjected is not set here, so loadContactData
     * closes the card.
     */
    init {
        if (contactComponent != null) {
            contactComponent.inject(this)
            // Must follow inject, because smsSuitablePhonesFilter is lateinit and only filled by
            // it.
            contactDataItemHelper = ContactDataItemHelper(context, smsSuitablePhonesFilter)
            isInjected = true
        }
    }

    /**
     * Copies the text under the "contact_data" label and tells the view which item was copied.
     * Returns false without touching the view when the clipboard service cannot be obtained as a
     * ClipboardManager.
     */
    fun copyToClipboard(item: StringLongClickableItem, text: String): Boolean {
        val clipboardManager = context.getSystemService("clipboard") as? ClipboardManager
        return if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("contact_data", text))
            viewState.notifyContactItemCopied(item)
            true
        } else {
            false
        }
    }

    fun unblockNumber(number: String) {
        // Only the number is given; type and scope are null, unlike blockNumber.
        val blockedNumber = BlockedPhoneNumber(number, null, null)
        // Progress appears on subscribe; success only reports the number to the view, and errors
        // are logged.
        val observer = contactCardInteractor.unblockPhoneNumber(blockedNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showProgress(true) }
            .subscribe({ viewState.notifyNumberUnblocked(number) }, { error -> logger.error(error) })
        addDisposable(observer)
    }

    /**
     * Goes by enum position: constant 0 toggles the message button and constant 1 the SMS button,
     * and any other constant is ignored. Reordering SimpleClickableItem changes which button is
     * affected.
     */
    fun setSimpleItemButton(enabled: Boolean, item: SimpleClickableItem) {
        when (item.ordinal) {
            0 -> viewState.setMessageButton(enabled)
            1 -> viewState.setSmsButton(enabled)
        }
    }

    /**
     * Accepts the three contact phone types and a conference bridge; anything else throws. For a
     * bridge, the bridge phone number is dialled and a dial string built from conference id and
     * pin goes along as the SIP part.
     */
    fun onPhoneClicked(phone: Any) {
        val (number, sipUri) = when (phone) {
            is ActiveDirectoryContact.Phone -> Pair(phone.number, null)
            is MobileContact.Phone -> Pair(phone.number, null)
            is PersonalContact.Phone -> Pair(phone.number, null)
            is ConferenceBridgeContact -> Pair(
                phone.phoneNumber,
                PhoneUtils.buildDialString(phone.conferenceId, phone.pin)
            )
            else -> throw IllegalArgumentException("Unknown type of phone")
        }
        callNumberWithChecks(number, sipUri)
    }

    /**
     * Goes by enum position. Items 0 and 1 call the value, 2 sends an email and reports a missing
     * app when sendEmail returns false, 3 opens the address, and any other item does nothing.
     */
    fun onStringItemClicked(item: StringClickableItem, value: String) {
        when (item.ordinal) {
            0, 1 -> callNumberWithChecks(value, null)
            2 -> if (!transitions.sendEmail(value)) {
                viewState.notifyAppNotFoundForAction()
            }
            3 -> transitions.openAddress(value)
        }
    }

    /**
     * In MY_PROFILE mode a note item is always returned, holding an empty string when the note is
     * null, and tapping it opens the editor. In other modes only a non-blank note gives an item,
     * with no click handler. A note of "  " therefore gives an empty list on a contact card but an
     * editable blank item on the profile.
     */
    fun getAdapterItemsByPresenceNote(presence: Presence): List<ContactDataAdapter.Item> {
        val presenceNote = presence.note
        return if (viewMode == IContactCardView.ViewMode.MY_PROFILE) {
            listOf(
                ContactDataAdapter.Item.PresenceNote(presenceNote ?: "", true) {
                    viewState.showPresenceNoteEditor()
                }
            )
        } else if (presenceNote != null && presenceNote.isNotBlank()) {
            listOf(ContactDataAdapter.Item.PresenceNote(presenceNote, true, null))
        } else {
            emptyList()
        }
    }

    fun blockNumber(phoneNumber: String) {
        // Blocking always uses the VOICEMAIL type and USER scope.
        val blockedNumber = BlockedPhoneNumber(
            phoneNumber,
            BlockedPhoneNumberType.VOICEMAIL,
            BlockedPhoneNumberScope.USER
        )
        val observer = contactCardInteractor.blockPhoneNumber(blockedNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showProgress(true) }
            .subscribe({ viewState.notifyNumberBlocked(phoneNumber) }, { error -> logger.error(error) })
        addDisposable(observer)
    }

    /**
     * Starts the URI path, the call entry path, or both when both are present. shouldClose stays
     * true when injection failed or when neither uri nor callEntry is set; for example, with both
     * null the card closes at once.
     */
    fun loadContactData() {
        var shouldClose = true
        if (isInjected) {
            // Copies the mutable uri into a local so the null check holds for the code below.
            val contactUri = uri
            if (contactUri != null) {
                // Sets the preferred phone number when the contact has only one candidate
                val ppnObserver = contactCardInteractor.getContact(contactUri)
                    .subscribe(
                        { contact ->
                            ContactExtensions.getSinglePhoneNumber(contact)?.let { setPPN(contactUri, it) }
                        },
                        { error -> logger.error(error) }
                    )
                addDisposable(ppnObserver)
                if (isInjected) {
                    // One upstream subscription is shared by the contact and the call blocking streams
                    val contactData = contactCardInteractor.getContactDetails(contactUri)
                        .replay(1)
                        .refCount()
                    // Through replay(1).refCount() the first subscriber connects upstream, later
                    // subscribers get the latest details at once, and upstream stays connected
                    // until all three subscribers below are gone. A load error here also closes
                    // the card.
                    disposables.add(
                        contactData
                            .subscribeOn(Rx3Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.showProgress(true) }
                            .subscribe(
                                ContactCardFragmentPresenterLoadAndShowContact2(this),
                                { error ->
                                    logger.error(error)
                                    closeContactCard()
                                }
                            )
                    )
                    // Each new details emission restarts the feature flag stream through
                    // switchMap; the emitted pair is split into call blocking and spam report
                    // flags.
                    disposables.add(
                        contactData
                            .switchMap { featureCheckerInteractor.observeCallBlockingFeatures() }
                            .subscribeOn(Rx3Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { (callBlockingEnabled, reportSpamEnabled) ->
                                    viewState.setCallBlockingFeatures(callBlockingEnabled, reportSpamEnabled)
                                },
                                { error -> logger.error(error) }
                            )
                    )
                    // Third subscriber of the same replayed details stream; its mapping and
                    // consumers are separate classes that receive this presenter.
                    disposables.add(contactData.observeOn(AndroidSchedulers.mainThread()).switchMap(ContactCardFragmentPresenterLoadAndShowContact4(this)).subscribe(ContactCardFragmentPresenterLoadAndShowContact5(this), ContactCardFragmentPresenterLoadAndShowContact6(this)))
                }
                // A URI was given, so the card stays open even if callEntry is null.
                shouldClose = false
            }
            val entry = callEntry
            if (entry != null) {
                if (isInjected) {
                    // combineLatest emits only after both the messaging state and the lookup by
                    // the last record's phone number have produced a value. After that, each
                    // combined value restarts the feature flag stream, whose output is merged with
                    // it into one tuple.
                    disposables.add(
                        Observable.combineLatest(
                            contactCardInteractor.observeUserMessagingState(),
                            Observable.just(entry.getLastRecord().phoneNumber)
                                .flatMap { phone -> contactCardInteractor.getContactAndPresenceByPhone(phone) },
                            NullableContactDataCombiner
                        )
                            .switchMap { data ->
                                featureCheckerInteractor.observeCallBlockingFeatures()
                                    .map { (callBlockingEnabled, reportSpamEnabled) ->
                                        ContactDataCallBlockingEnabledTuple(
                                            data.userMessagingState,
                                            data.contact,
                                            data.presence,
                                            data.numberIsBlocked,
                                            callBlockingEnabled,
                                            reportSpamEnabled
                                        )
                                    }
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.showProgress(true) }
                            .subscribe(
                                { data ->
                                    updateContactName(entry, data.contact)
                                    // The header parts get the entry as well, so that a number
                                    // with no matching contact still gets a name built from the
                                    // call record.
                                    updatePresenceStatus(data.contact, data.presence)
                                    updateAvatar(data.contact)
                                    updateContactType(data.contact)
                                    updateContactActions(entry, data.contact)
                                    // The call history view also needs the blocked state and both
                                    // feature flags, which decide which call log actions apply.
                                    viewState.showCallHistory(
                                        entry,
                                        data.numberIsBlocked,
                                        data.isCallBlockingFeatureEnabled,
                                        data.isReportSpamFeatureEnabled
                                    )
                                },
                                { error ->
                                    logger.error(error)
                                    closeContactCard()
                                }
                            )
                    )
                }
                // An entry was given, so the card stays open.
                shouldClose = false
            }
        }
        if (shouldClose) {
            closeContactCard()
        }
    }

    /**
     * With a non-empty call entry its first record's number is dialled directly. Otherwise the
     * contact is loaded and the view lets the user choose a phone. With neither present nothing
     * happens.
     */
    fun makeCall() {
        val entry = callEntry
        if (entry != null && entry.records.isNotEmpty()) {
            callNumberWithChecks(entry.records.first().phoneNumber, null)
        } else {
            val contactUri = uri
            if (contactUri != null) {
                val observer = contactCardInteractor.getContact(contactUri)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ contact -> viewState.startPhoneChooser(uiContactsDataMapper.toUiContact(contact)) }, { error -> logger.error(error) })
                addDisposable(observer)
            }
        }
    }

    /**
     * The stored item is cast to Contact. A missing jid becomes an empty string that is still
     * passed to openChat. subscribeOn places the lookup on the IO scheduler wherever it sits in
     * the chain.
     */
    fun navigateToChat(id: Int) {
        val observer = contactCardInteractor.getContactById(id)
            .map { contact -> (contact as Contact).jid.orEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe({ chat -> transitions.openChat(chat) }, { error -> logger.error(error) })
        addDisposable(observer)
    }

    /**
     * Builds a chat id for an external number and opens that chat.
     */
    fun navigateToSmsChat(externalNumber: String) {
        val observer = contactCardInteractor.createSmsJid(externalNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .subscribe({ chat -> transitions.openChat(chat) }, { error -> logger.error(error) })
        addDisposable(observer)
    }

    /**
     * A number that is already blocked is unblocked with no prompt, while an unblocked number
     * first goes to a confirmation in the view. Errors from the lookup are ignored.
     */
    fun onBlockPhoneNumberClicked(blockedNumber: String) {
        val observer = contactCardInteractor.getPhoneIsBlocked(blockedNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isBlocked ->
                    if (isBlocked) {
                        unblockNumber(blockedNumber)
                    } else {
                        viewState.confirmBlockingNumber(blockedNumber)
                    }
                },
                { }
            )
        addDisposable(observer)
    }

    /**
     * Toggles the favorite flag and publishes the updated contact so that other listeners refresh;
     * with no URI nothing happens.
     */
    fun onFavoriteAction() {
        val contactUri = uri
        if (contactUri != null) {
            val observer = contactCardInteractor.switchFavorite(contactUri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactCardInteractor::publishContactUpdate, { error -> logger.error(error) })
            addDisposable(observer)
        }
    }

    /**
     * Item 0 opens the chat for the contact's jid, with an empty string when the jid is null. Item
     * 1 starts an SMS: without a URI it goes to the last call record's number, and with a URI the
     * contact's numbers are prepared by the mapping and consumer classes. Any other item does
     * nothing.
     */
    fun onSimpleItemClicked(item: SimpleClickableItem) {
        when (item.ordinal) {
            0 -> {
                val contactUri = uri
                if (contactUri != null) {
                    val observer = contactCardInteractor.getContact(contactUri)
                        .map { contact -> contact.jid.orEmpty() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ jid -> transitions.openChat(jid) }, { error -> logger.error(error) })
                    addDisposable(observer)
                }
            }
            1 -> {
                val contactUri = uri
                // Without a URI or a call entry, the SMS action silently does nothing.
                if (contactUri == null) {
                    callEntry?.getLastRecord()?.phoneNumber?.let {
                        transitions.openSmsComposer(it)
                    }
                } else {
                    val observer = contactCardInteractor.getContact(contactUri)
                        .map(SmsChoosablePhoneNumbersFunction(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SmsNumbersConsumer(this), SmsNumbersErrorConsumer(this))
                    addDisposable(observer)
                }
            }
        }
    }

    /**
     * Starts only when no preparation or upload is in progress, because uploadAvatar also writes
     * this field. Success opens the avatar source chooser.
     */
    fun onUploadAvatarBtnClicked() {
        if (RxExtensions.isDisposedOrNull(avatarUploadDisposable)) {
            avatarUploadDisposable = contactCardInteractor.prepareAvatarUpload()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showProgress(true) }
                .subscribe({ viewState.showAvatarSourceChooser() }, { error -> logger.error(error) })
        }
    }

    /**
     * Always closes. The cannot-open notice is added only when the fragment is not attached.
     */
    fun closeContactCard() {
        if (!fragmentAttached) {
            viewState.notifyCannotOpenContactCard()
        }
        transitions.close()
    }

    fun reportSpam(callLogRecord: CallLogRecord) {
        // One report at a time. Errors are logged and hide the progress shown on subscribe.
        if (RxExtensions.isDisposedOrNull(reportSpamObserver)) {
            // The stream is kept in the field so that a second tap while a report is running is
            // ignored.
            reportSpamObserver = contactCardInteractor.reportSpam(callLogRecord)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showProgress(true) }
                .subscribe({ viewState.notifySpamCallReported() }, { error ->
                    logger.error(error)
                    viewState.showProgress(false)
                })
        }
    }

    /**
     * Publishes the updated contact on success; a call made while a previous update is still
     * running is dropped, not queued.
     */
    fun setPPN(uri: Uri, number: String) {
        if (RxExtensions.isDisposedOrNull(setPpnObserver)) {
            setPpnObserver = contactCardInteractor.updatePrimaryPhone(uri, number)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactCardInteractor::publishContactUpdate, { error -> logger.error(error) })
        }
    }

    /**
     * The four known contact kinds choose between the avatar URL and the default image, a
     * conference bridge gets the conference image, and null gets the default. Any other non-null
     * contact type leaves the current avatar unchanged.
     */
    fun updateAvatar(contact: Contact?) {
        if (contact != null && (contact is ActiveDirectoryContact || contact is MobileContact || contact is PersonalContact)) {
            val photo = ContactExtensions.getAvatarUrl(contact)
            if (photo == null) {
                viewState.setContactDefaultAvatar()
            } else {
                viewState.setContactAvatar(photo)
            }
        } else if (contact is ConferenceBridgeContact) {
            viewState.setContactConferenceAvatar()
        } else if (contact == null) {
            viewState.setContactDefaultAvatar()
        }
    }

    /**
     * Fills the header first, then sets one list in which the presence note item, if any, comes
     * before the helper's contact items. The call log callback sends REPORT_SPAM to reportSpam and
     * any other item to the block toggle.
     */
    fun showContact(
        contact: Contact?,
        presence: Presence?,
        userMessagingState: UserMessagingState
    ) {
        // No call entry is passed, so a null contact cannot fall back to call record details in
        // updateContactName.
        updateContactName(null, contact)
        updatePresenceStatus(contact, presence)
        updateAvatar(contact)
        updateContactType(contact)

        val adapterItems = ArrayList<ContactDataAdapter.Item>()
        presence?.let {
            adapterItems.addAll(getAdapterItemsByPresenceNote(it))
        }
        adapterItems.addAll(
            contactDataItemHelper.buildContactItems(
                contact,
                userMessagingState,
                viewMode,
                false,
                false,
                ::onPhoneClicked,
                ::onStringItemClicked,
                ::copyToClipboard,
                ::onSimpleItemClicked,
                ::setSimpleItemButton,
                { item: CallLogRecordClickableItem, record: CallLogRecord ->
                    if (item == CallLogRecordClickableItem.REPORT_SPAM) {
                        reportSpam(record)
                    } else {
                        onBlockPhoneNumberClicked(record.phoneNumber)
                    }
                }
            )
        )

        viewState.setContactItems(adapterItems)

        // Only the user's own profile loads its avatar separately, after the default avatar logic
        // has run, and errors are ignored.
        if (viewMode == IContactCardView.ViewMode.MY_PROFILE) {
            val observer = contactCardInteractor.getUserAvatar()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ avatarUrl -> viewState.setContactAvatar(avatarUrl.toString()) }, { })
            addDisposable(observer)
        }
    }

    /**
     * Text is built only for personal, mobile and hunt group kinds. Example: a PERSONAL contact of
     * type MOBILE gives personal badge, space, dot, space, mobile sync text. A PERSONAL contact of
     * type O365 gives only the Outlook sync text. A HUNT_GROUP contact of type O365 gives the
     * badge directly followed by the Outlook text with no separator.
     */
    fun updateContactType(contact: Contact?) {
        val mapper = contactItemsDataMapper
        var contactTypeText = ""
        if (contact != null) {
            val sb = StringBuilder()
            val resources = mapper.context
            val group = contact.group
            val type = contact.type
            // Groups without a badge get no type text at all
            var hasBadge = true

            if (group == Contact.Group.PERSONAL || group == Contact.Group.MOBILE) {
                if (type != Contact.Type.O365) {
                    sb.append(resources.getString(R.string.personal_contact_badge))
                }
            } else if (group == Contact.Group.HUNT_GROUP) {
                sb.append(resources.getString(R.string.hunt_group_presence_badge))
            } else if (group == Contact.Group.ADVANCED_HUNT_GROUP) {
                sb.append(resources.getString(R.string.hunt_group_advansed_presence_badge))
            } else {
                hasBadge = false
            }

            if (hasBadge) {
                if (type == Contact.Type.MOBILE) {
                    sb.append(TextUtil.SPACE)
                    sb.append('·')
                    sb.append(TextUtil.SPACE)
                    sb.append(resources.getString(R.string.synced_from_mobile))
                } else if (type == Contact.Type.O365) {
                    sb.append(resources.getString(R.string.synced_from_outlook))
                }
                contactTypeText = sb.toString()
            }
        }

        // Blank text is not sent, so the view keeps whatever type text it already had.
        if (contactTypeText.isNotBlank()) {
            viewState.setContactType(contactTypeText)
        }
    }

    /**
     * A known contact shows its own name. A null contact falls back to the call entry's last
     * record. Other non-null contact types leave the name unchanged.
     */
    fun updateContactName(callEntry: CallEntry?, contact: Contact?) {
        if (contact != null && (contact is ActiveDirectoryContact || contact is ConferenceBridgeContact || contact is MobileContact || contact is PersonalContact)) {
            viewState.setContactName(contact.name)
        } else if (contact == null) {
            val callLogRecord = callEntry?.getLastRecord()
            // For a hunt group call, the caller name (or the number when there is none) is shown,
            // and it is wrapped in the group title format when a caller id group is set.
            if (callLogRecord != null && callLogRecord.isHuntGroupCall) {
                var name = callerName(callLogRecord)
                if (name == null) {
                    name = callLogRecord.phoneNumber
                }
                if (callLogRecord.callerIdGroup.isEmpty()) {
                    viewState.setContactName(name)
                } else {
                    val formatArgs = arrayOf(name, CallerIdGroups.getDisplayName(context, callLogRecord.callerIdGroup))
                    viewState.setContactName(
                        String.format(
                            context.getString(R.string.hg_details_c_name_title),
                            *formatArgs
                        )
                    )
                }
            } else {
                // A valid number is shown formatted, with the unknown name as fallback when
                // formatting returns null. An invalid or missing number shows the anonymous name
                // only when it equals "anonymous" ignoring case, and the unknown name otherwise.
                val phone = callLogRecord?.phoneNumber
                if (phone != null && PhoneUtils.isValidPhoneNumber(phone)) {
                    val converted = PhoneUtils.formatPhoneNumber(phone)
                    if (converted != null) {
                        viewState.setContactName(converted)
                    } else {
                        viewState.setContactUnknownName()
                    }
                } else {
                    if (TextUtil.equalsIgnoreCase(phone, "anonymous")) {
                        viewState.setContactAnonymousName()
                    } else {
                        viewState.setContactUnknownName()
                    }
                }
            }
        }
    }

    /**
     * Status is shown only when both values exist and the contact kind carries presence. The text
     * is the mapped status, with the federated label after a dot for federated contacts, for
     * example "<status text> · <federated label>". Every other case hides the status.
     */
    fun updatePresenceStatus(contact: Contact?, presence: Presence?) {
        if (presence != null && contact != null) {
            if (hasPresence(contact)) {
                val presenceStatus: UiPresenceStatus = uiPresenceDataMapper.toUiPresenceStatus(presence)
                var description = uiPresenceDataMapper.getStatusText(context, presence)
                if (ContactExtensions.isFederated(contact)) {
                    description += " · " + context.getString(R.string.federations_contact_federated_label)
                }
                viewState.showPresenceStatus(UiContactStatus(presenceStatus.iconRes, description))
            } else {
                viewState.hidePresenceStatus()
            }
        } else {
            viewState.hidePresenceStatus()
        }
    }

    /**
     * Goes by the availability enum's position. 0 places the call, 1 records the not-registered
     * reason and opens the disabled dialog with true, and 2 records the offline reason and opens
     * it with false. Any other value does nothing.
     */
    fun callNumberWithChecks(number: String, sipUri: String?) {
        when (contactCardInteractor.getCallAvailability().ordinal) {
            0 -> transitions.makeCall(number, sipUri)
            1 -> {
                sipAnalyticsHelper.trackCallNotAllowed(ParamValues.SIP_NOT_REGISTERED)
                viewState.showCallsDisabledDialog(number, true)
            }
            2 -> {
                sipAnalyticsHelper.trackCallNotAllowed(ParamValues.OFFLINE)
                viewState.showCallsDisabledDialog(number, false)
            }
        }
    }

    /**
     * Without a contact, adding is offered only when the last call record's number is valid, and
     * favorite and edit stay off. With a contact, favorite appears only in CONTACT_CARD mode and
     * editing is allowed unless it comes from Active Directory. Adding is never offered for a
     * known contact.
     */
    fun updateContactActions(callEntry: CallEntry?, contact: Contact?) {
        var favoriteAvailable = false
        val canAddToContacts: Boolean
        val editable: Boolean
        if (contact == null) {
            canAddToContacts = PhoneUtils.isValidPhoneNumber(callEntry?.getLastRecord()?.phoneNumber)
            editable = false
        } else {
            favoriteAvailable = viewMode == IContactCardView.ViewMode.CONTACT_CARD
            editable = contact !is ActiveDirectoryContact
            // The current favorite value is sent only when the action is shown.
            if (favoriteAvailable) {
                viewState.setFavoriteValue(contact.isFavorite)
            }
            canAddToContacts = false
        }
        viewState.setContactActions(favoriteAvailable, editable, canAddToContacts)
    }

    /**
     * Reuses the avatar field, so onUploadAvatarBtnClicked ignores clicks until the upload
     * finishes and onDestroy can cancel it.
     */
    fun uploadAvatar(path: String) {
        avatarUploadDisposable = contactCardInteractor.updateAvatar(path)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.notifyAvatarUploaded() }, { error -> logger.error(error) })
    }

    /**
     * The analytics value is stored on every attach; the reload on reattach depends on
     * fragmentAttached.
     */
    override fun attachView(view: IContactCardView) {
        super.attachView(view)
        analyticsParametersStorage.store(ParamValues.CONTACT)
        if (fragmentAttached) {
            loadContactData()
        }
    }

    /**
     * Releases the three single-flight subscriptions and the load streams after the base cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxExtensions.disposeQuietly(avatarUploadDisposable)
        RxExtensions.disposeQuietly(reportSpamObserver)
        RxExtensions.disposeQuietly(setPpnObserver)
        disposables.dispose()
    }

    /**
     * Asks whether hunt group call history is available, then starts the first load.
     */
    public override fun onFirstViewAttach() {
        val observer = contactCardInteractor.isHuntGroupEnabled()
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { enabled -> viewState.setHGCallHistoryAvailable(enabled) },
                { error -> logger.error(error) }
            )
        addDisposable(observer)
        loadContactData()
    }

    /**
     * Everything the call entry path needs in one value: the combined contact data plus the two
     * feature flags.
     */
    data class ContactDataCallBlockingEnabledTuple(
        val userMessagingState: UserMessagingState,
        val contact: Contact?,
        val presence: Presence?,
        val numberIsBlocked: Boolean,
        val isCallBlockingFeatureEnabled: Boolean,
        val isReportSpamFeatureEnabled: Boolean
    )

    /**
     * Used by combineLatest to flatten the messaging state and the contact lookup's triple into
     * one value. Contact and presence stay nullable inside the tuple, so the stream never has to
     * emit null itself, which RxJava 3 does not allow.
     */
    object NullableContactDataCombiner :
        BiFunction<UserMessagingState, Triple<Contact?, Presence?, Boolean>, NullableContactDataCombiner.Tuple> {

        override fun apply(
            userMessagingState: UserMessagingState,
            contactAndPresence: Triple<Contact?, Presence?, Boolean>
        ): Tuple = Tuple(
            userMessagingState,
            contactAndPresence.first,
            contactAndPresence.second,
            contactAndPresence.third
        )

        /**
         * The triple's parts in order: the contact, its presence and whether the number is
         * blocked.
         */
        data class Tuple(
            val userMessagingState: UserMessagingState,
            val contact: Contact?,
            val presence: Presence?,
            val numberIsBlocked: Boolean
        )
    }
}
