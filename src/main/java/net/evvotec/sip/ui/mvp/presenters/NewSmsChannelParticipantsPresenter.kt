/*
 * Drives the screen where the user picks recipients for a new SMS or group MMS channel. Text from
 * the search field feeds two streams: one turns the query into a single phone number candidate and
 * one loads a sorted list of matching contacts. Picks are written to the interactor's provisional
 * contact store, and only then does applyContactSelection update the view and the local counter.
 * That counter sets the menu, Next button and warnings, and attachView reloads it from the store.
 * The create and next actions end by opening a chat or moving to the next screen.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Locale
import java.util.Optional
import javax.inject.Inject
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.ISmsRecipientsInteractor
import net.evvotec.sip.domain.interactors.messaging.SmsRecipientsInteractor
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelSearchContactsAdapter
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelParticipantsScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewSmsChannelParticipantsView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.createLogger

@InjectViewState
class NewSmsChannelParticipantsPresenter(manageChatComponent: ManageChatComponent?) : BasePresenter<INewSmsChannelParticipantsView>(),
    SmsChannelSearchContactsAdapter.ICallback {

    @Inject
    lateinit var smsRecipientsInteractor: ISmsRecipientsInteractor

    @Inject
    lateinit var contactsDataMapper: UiContactsDataMapper

    @Inject
    lateinit var screenTransitions: NewSmsChannelParticipantsScreenTransitions

    /**
     * Fields are injected only when a component is given; listenMessageField checks isInjected,
     * but the other methods read the lateinit fields directly and so need a non-null component.
     */
    init {
        if (manageChatComponent != null) {
            manageChatComponent.inject(this)
            isInjected = true
        }
    }

    private val logger: ILogger by createLogger(
        AppSoftwareLevel.UI.Presenter,
        AppFeature.User.GroupMMS
    )
    /**
     * Local mirror of the provisional store's size, changed by one per add or remove and reset
     * from the store in attachView; for example, at 2 the menu is enabled, Next is available and
     * the unchangeable-members warning shows.
     */
    private var provisionalContactsCount = 0
    /**
     * Set by the phone stream and the contact stream respectively; the empty view shows only when
     * both are false.
     */
    private var phoneFound = false
    private var hasContacts = false

    /**
     * The contact is created only after the contacts permission is granted; a denial shows the
     * permission explanation instead.
     */
    override fun onCreateContactClick(phone: UiPhone) {
        view.showRequestContactsPermission(
            object : BasePermissionsManager.PermissionAction {
                override fun onPermissionGranted() {
                    view.startContactCreation(phone.number)
                }

                override fun onPermissionDenied() {
                    view.showCreateContactError(R.string.permission_explanation_contacts)
                }
            }
        )
    }

    /**
     * Subscribes twice to the same messageField, so each text change reaches both streams.
     */
    fun listenMessageField(messageField: Observable<CharSequence>) {
        if (isInjected) {

            // skip(1) drops the field's first value, and switchMap keeps only the newest query's
            // result; a mapper failure becomes an empty Optional, so the stream survives and
            // simply shows no phone.
            addDisposable(
                messageField
                    .map { it.toString() }
                    .skip(1L)
                    .switchMap { query ->
                        Observable.fromCallable { Optional.ofNullable(contactsDataMapper.contactFromQuery(query)) }
                            .onErrorReturn { Optional.empty() }
                    }
                    .subscribe(
                        { result ->
                            val phone = result.orElse(null)
                            phoneFound = phone != null
                            view.setPhone(phone)
                            updateEmptyViewVisibility()
                        },
                        { logger.error(it, null) }
                    )
            )

            // Searches start once the current user is known (the search leaves the user out). With
            // LATEST backpressure, text typed while a search is still running is dropped except for
            // the newest value.
            addDisposable(
                smsRecipientsInteractor.getAllContacts()
                    .flatMapPublisher {
                        // This stream does not skip the first value, so the initial text also runs
                        // a search. Results are sorted by lowercased display name, and a null name
                        // sorts as an empty string: null, "Alice", "bob" come out in that order.
                        messageField
                            .toFlowable(BackpressureStrategy.LATEST)
                            .map { it.toString() }
                            .switchMap { query ->
                                smsRecipientsInteractor.searchSuitableSmsRecipients(query)
                                    .map { contacts ->
                                        contacts.map { contactsDataMapper.toUiContact(it, query) }.sortedBy { contact ->
                                            contact.displayName?.lowercase(Locale.getDefault()) ?: ""
                                        }
                                    }
                            }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { contacts ->
                            hasContacts = contacts.isNotEmpty()
                            view.setData(contacts)
                            updateEmptyViewVisibility()
                        },
                        { logger.error(it, null) }
                    )
            )
        }
    }

    /**
     * The count is reset only after the store is cleared; on failure the error is ignored and the
     * count and menu stay unchanged.
     */
    fun onBackClick() {
        addDisposable(
            smsRecipientsInteractor.clearProvisionalSmsChannelContacts2()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        provisionalContactsCount = 0
                        updateMenuState()
                    },
                    { }
                )
        )
    }

    /**
     * Callers invoke this after the store has changed, and the counter is updated before the menu
     * and visibility refreshes that read it. Adding also clears the search text; removing does
     * not.
     */
    fun applyContactSelection(contact: ProvisionalSmsChannelContact, isAdded: Boolean) {
        if (isAdded) {
            view.addProvisionalContact(contact)
            view.clearSearch()
            provisionalContactsCount++
        } else {
            view.removeProvisionalContact(contact)
            provisionalContactsCount--
        }
        updateMenuState()
        updateProvisionalVisibility()
        view.updateContactSelection(contact, isAdded)
    }

    /**
     * Uses the number of the first provisional contact to get the chat id, and clears the store
     * before the id reaches the view. Any failure along the chain, including an empty list for
     * first(), ends in the error branch and shows open_chat_failed.
     */
    fun onCreateBtnCLick() {
        addDisposable(
            smsRecipientsInteractor.getProvisionalSmsChannelContacts2()
                .map { contacts -> contacts.first().phoneNumber }
                .flatMap { phoneNumber -> smsRecipientsInteractor.createSmsJid(phoneNumber) }
                .flatMap { firstNumber -> smsRecipientsInteractor.clearProvisionalSmsChannelContacts2().toSingleDefault(firstNumber) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { jid ->
                        screenTransitions.finish()
                        view.startSmsChat(jid)
                    },
                    {
                        logger.error(it, null)
                        view.showError(R.string.open_chat_failed)
                    }
                )
        )
    }

    /**
     * If a group MMS chat already exists with exactly the provisional contacts, it is opened; any
     * error from the lookup sends the user to the next screen instead.
     */
    fun onNextBtnClick() {
        addDisposable(
            smsRecipientsInteractor.findGroupMmsChatIdWithProvisionalContactsOnly()
                .subscribeOn(Rx3Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { jid ->
                        screenTransitions.finish()
                        view.startSmsChat(jid)
                    },
                    {
                        screenTransitions.next()
                    }
                )
        )
    }

    /**
     * One or more contacts enables the menu item, and Next needs at least two. For example, a
     * count of 1 enables the menu but not Next.
     */
    fun updateMenuState() {
        view.setMenuItemEnabled(provisionalContactsCount > 0)
        view.setNextAvailable(provisionalContactsCount > 1)
    }

    /**
     * Uses the same thresholds as updateMenuState: the provisional strip shows from one contact,
     * and the warning from two.
     */
    fun updateProvisionalVisibility() {
        view.setProvisionalContactsVisible(provisionalContactsCount > 0)
        view.setGroupMembersUnchangeableWarningVisible(provisionalContactsCount > 1)
    }

    private fun updateEmptyViewVisibility() {
        if (hasContacts || phoneFound) {
            view.setListVisible(true)
            view.setEmptyViewVisible(false)
        } else {
            view.setListVisible(false)
            view.setEmptyViewVisible(true)
        }
    }

    /**
     * A contact with one number is toggled through changeContactProvisioningState. With several
     * numbers the contact is either removed, if already provisional, or passed to the number
     * chooser.
     */
    override fun onContactClick(contact: UiContact) {
        val phones = contact.phones
        if (phones.size > 1) {
            // A contact with several numbers is deselected if already provisioned, otherwise the user picks a number
            addDisposable(
                smsRecipientsInteractor.isProvisionalSmsChannelContact(contact.uri!!)
                    .flatMap { isProvisioned ->
                        if (isProvisioned) {
                            smsRecipientsInteractor.removeProvisionalSmsChannelContact(contact.uri!!).toSingleDefault(true)
                        } else {
                            Single.just(false)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { removed ->
                            if (removed) {
                                // The removal already happened in the store, so this branch only
                                // updates the view and counter, matching the remove path of
                                // applyContactSelection.
                                viewState.removeProvisionalContact(contact.uri!!)
                                viewState.removeContactSelection(contact.uri!!)
                                provisionalContactsCount--
                                updateMenuState()
                                updateProvisionalVisibility()
                            } else {
                                view.showNumberChooserDialog(contact)
                            }
                        },
                        { }
                    )
            )
        } else {
            val phone = phones.first().number
            changeContactProvisioningState(
                ProvisionalSmsChannelContact(
                    contact.uri,
                    contact.displayName,
                    contact.displayName,
                    phone
                )
            )
        }
    }

    /**
     * A typed number is stored without uri or names and is only ever added here, never toggled. A
     * failure such as exceeding the participant limit is reported through handleError.
     */
    override fun onPhoneClick(phone: UiPhone) {
        val provisionalContact = ProvisionalSmsChannelContact(
            null,
            null,
            null,
            phone.number
        )
        addDisposable(
            smsRecipientsInteractor.addProvisionalSmsChannelContact(provisionalContact)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { applyContactSelection(provisionalContact, true) },
                    { handleError(it) }
                )
        )
    }

    /**
     * Each attach re-reads the store so the counter, provisional strip, list selection marks and
     * menu match what was stored. This matters when the view is recreated while the presenter
     * keeps running.
     */
    override fun attachView(view: INewSmsChannelParticipantsView) {
        super.attachView(view)
        addDisposable(
            smsRecipientsInteractor.getProvisionalSmsChannelContacts2()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { contacts ->
                        provisionalContactsCount = contacts.size
                        this.view.setProvisionalContacts(contacts)
                        updateProvisionalVisibility()
                        this.view.markContactsAsSelected(contacts.map(contactsDataMapper::fromProvisionalContact))
                        updateMenuState()
                    },
                    { }
                )
        )
    }

    /**
     * The interactor decides whether the contact is added or removed and returns that contact with
     * the decision as a pair, which applyContactSelection then applies.
     */
    fun changeContactProvisioningState(contact: ProvisionalSmsChannelContact) {
        addDisposable(
            smsRecipientsInteractor.changeSmsChannelContactProvisioningState(contact)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { pair ->
                        val isAdded = pair.second
                        val resultContact = pair.first
                        applyContactSelection(resultContact, isAdded)
                    },
                    {
                        handleError(it)
                    }
                )
        )
    }

    /**
     * Every error is logged, but only the participant-limit and duplicate-number exceptions show a
     * message. The limit message includes maxParticipants.
     */
    private fun handleError(error: Throwable) {
        logger.error(error, null)
        if (error is SmsRecipientsInteractor.TooManyGroupMmsChannelParticipantsException) {
            view.showError(
                R.string.new_sms_channel_add_max_contacts_error,
                error.maxParticipants
            )
        } else if (error is SmsRecipientsInteractor.PhoneNumberAlreadyExistsException) {
            view.showError(R.string.new_sms_channel_number_selected_error)
        }
    }
}
