/*
 * Loads the contact store's contacts off the main thread, splits them into conference bridges and
 * all others, and keeps that split in _contacts before PresenterResultCallable kind 0 supplies the
 * map the view shows. loadData then reads _contacts to follow each contact's presence and fetch
 * unread counts, pushing every change to the view row by row. Its subscriptions live in
 * dataDisposables, so each loadData call replaces the ones before it. Without an injected
 * component, loading and refreshing do nothing.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryInteractor
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.main.ContactsListAction
import net.evvotec.sip.domain.interactors.main.ContactsListInteractor
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.list.ListContactsFilter
import net.evvotec.sip.ui.mvp.model.list.ListContactsGroup
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.views.IContactsFragmentView
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The contacts tab: the contact store's contacts by group (PresenterResultCallable kind 0), with
 * their presence and unread message counts; a row's call, chat and details go to the view.
 */
@InjectViewState
class ContactsFragmentPresenter(component: UserComponent?) : BasePresenter<IContactsFragmentView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts)

    @Inject
    lateinit var contactsListInteractor: ContactsListInteractor

    @Inject
    lateinit var observePresenceUseCase: ObservePresenceUseCase

    @Inject
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper

    @Inject
    lateinit var chatsHistoryInteractor: IChatsHistoryInteractor

    @Inject
    lateinit var chatFeaturesHelper: ChatFeaturesHelper

    @Inject
    lateinit var callingUtils: CallingUtils

    /** The loaded contacts by group, before the filter. */
    var _contacts: MutableMap<ListContactsGroup, List<UiContact>>? = null

    /**
     * Handed to the view with every new contact map; starts as ALL.
     */
    var _contactsFilter: ListContactsFilter = ListContactsFilter.ALL

    /** The conversations listed above the groups, when there are any. */
    var conversations: List<UiContact>? = null

    /**
     * Kept apart from the base presenter's disposables so loadData can clear and restart its
     * subscriptions without ending the contacts load.
     */
    private val dataDisposables = CompositeDisposable()

    init {
        // With a null component nothing is injected and isInjected stays false, so refresh and
        // loadContacts return at once.
        component?.injectContactsFragmentPresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Only the first attach loads; views that attach later get the state already sent.
        loadContacts()
    }

    /** A contact arrived, so the list is no longer loading. */
    fun onContactUpdated() {
        viewState.setListLoading(false)
    }

    /** Pulled down: the list reads the contact store again. */
    fun refresh() {
        if (!isInjected) return
        ContactsListAction(contactsListInteractor).run()
        loadContacts()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadContacts() {
        if (!isInjected) return
        // Turned off again on success, on error, or by onContactUpdated.
        viewState.setListLoading(true)
        contactsListInteractor.getContacts()
            .map { contacts ->
                _contacts = contacts.groupBy<UiContact, ListContactsGroup> {
                    // Each contact of type CONFERENCE_BRIDGE goes to CONFERENCE_BRIDGES and every
                    // other type to OTHER; a group with no contacts has no key, e.g. three
                    // contacts with one bridge give two keys holding 1 and 2 contacts.
                    if (it.type == UiContact.Type.CONFERENCE_BRIDGE) ListContactsGroup.CONFERENCE_BRIDGES else ListContactsGroup.OTHER
                }.toMutableMap()
                // _contacts is assigned just above, on the io thread, before the callable runs;
                // the cast to the map type is unchecked.
                PresenterResultCallable(this, 0).call() as Map<ListContactsGroup, List<UiContact>>
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ contacts ->
                viewState.setListLoading(false)
                viewState.setErrorViewVisible(false)
                viewState.setListViewVisible(true)
                viewState.setContacts(contacts, _contactsFilter)
            }, {
                // The error message may be null; the list is hidden and the error view shown in
                // its place.
                logger.error(it, null)
                viewState.setListLoading(false)
                viewState.setListViewVisible(false)
                viewState.setErrorViewText(it.message)
                viewState.setErrorViewVisible(true)
            })
            .unsubscribeOnDestroy()
    }

    /** Follows the presence and the unread message counts of the loaded contacts. */
    fun loadData() {
        // Ends the previous presence and count subscriptions, so repeated calls do not leave
        // duplicates behind.
        dataDisposables.clear()
        // Empty until loadContacts has filled _contacts, in which case nothing is followed.
        val contacts = _contacts?.values?.flatten().orEmpty()
        contacts.filter { it.presenceKey != null }.forEach { contact ->
            dataDisposables.add(
                observePresenceUseCase.observePresence(contact.presenceKey!!, false)
                    .map { uiPresenceDataMapper.toUiPresenceStatus(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.updateContactPresence(contact, it) }, { logger.error(it, null) })
            )
        }
        val jids = contacts.mapNotNull { it.jid }
        // Without any jid no count query runs; the presence subscriptions above stay active.
        if (jids.isEmpty()) return
        dataDisposables.add(
            Single.defer { chatsHistoryInteractor.getUnreadCounts(jids) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ counts ->
                    contacts.filter { (counts[it.jid] ?: 0L) > 0L }.forEach {
                        it.unreadCount = counts[it.jid]!!.toInt()
                        viewState.updateContactMessagesCount(it, it.unreadCount)
                    }
                }, { logger.error(it, null) })
        )
    }

    /** One number is called at once; from several the user picks one. */
    fun onCallClicked(contact: UiContact) {
        // With zero or one phone, a call starts only when primaryPhone returns a value.
        if (contact.phones.size > 1) {
            viewState.startPhoneChooser(contact)
        } else {
            contact.primaryPhone()?.let { viewState.startCallActivity(it.number, contact.displayName) }
        }
    }

    fun onChatClicked(contact: UiContact) {
        // A contact without a jid, or below without a uri, ignores the click.
        contact.jid?.let { viewState.startChatActivity(it) }
    }

    fun onDetailsClicked(contact: UiContact) {
        contact.uri?.let { viewState.startContactActivity(it) }
    }

    override fun onDestroy() {
        // Disposed here because the base onDestroy clears only its own disposables.
        dataDisposables.dispose()
        super.onDestroy()
    }
}
