/*
 * Searches the contacts from dial-pad text held in a BehaviorSubject. setSearchQuery pushes each
 * text into queries, and onFirstViewAttach subscribes once. Repeated texts are skipped, and for
 * non-blank text the stream switches to the repository's matches, so only the latest text's
 * results reach the view. Matches are shown with the query and a case-insensitive literal pattern
 * of it, while blank text or no match clears the list. Presence is followed per row between
 * onPresenceItemAttached and onPresenceItemDetached, and whatever remains is disposed in
 * onDestroy.
 */
package net.evvotec.sip.ui.mvp.presenters.contactsearch

import android.app.Activity
import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.regex.Pattern
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ICaller
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.contactsearch.IDialPadSearchView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Searches the contacts while digits are dialled: the contacts whose name or phone matches the
 * typed text are listed, with the presence of the rows on screen; a row calls or chats.
 */
@InjectViewState
class DialPadSearchFragmentPresenter(component: UserComponent?) : BasePresenter<IDialPadSearchView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts)

    @Inject
    lateinit var contactRepository: IContactRepository

    @Inject
    lateinit var observePresenceUseCase: ObservePresenceUseCase

    @Inject
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper

    @Inject
    lateinit var contactsDataMapper: UiContactsDataMapper

    /**
     * The default "" means the first subscription immediately sees a blank query and resets the
     * results. Texts set before attach are not lost, because the last one is replayed.
     */
    private val queries = BehaviorSubject.createDefault("")
    private val presenceDisposables = HashMap<UiContact, Disposable>()

    init {
        component?.injectDialPadSearchFragmentPresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Without injection, setSearchQuery still updates queries, but nothing listens.
        if (!isInjected) return
        queries.distinctUntilChanged()
            .switchMap { query ->
                if (query.isBlank()) {
                    // isBlank also covers whitespace-only text. The query is not trimmed, so " 5"
                    // is searched as it stands.
                    Observable.just<Pair<String, List<UiContact>>>(query to emptyList())
                } else {
                    val filter = ContactMatchSearchPatternTransformingFilter(FieldsSearchStringMatcher(query, true))
                    contactRepository.observeContactsAndMatchedFields(filter).toObservable()
                        .map { matched -> query to matched.map { contactsDataMapper.toUiContact(it.contact, query) } }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (query, contacts) ->
                if (contacts.isEmpty()) {
                    // The view gets the same reset whether the text is blank or simply matched
                    // nothing.
                    viewState.resetSearchResults()
                } else {
                    // Pattern.quote makes the query literal, so in "+49" the plus sign is matched
                    // as a character rather than read as a regex quantifier.
                    viewState.showSearchResults(contacts, query, Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE))
                }
            }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    fun setSearchQuery(text: String) {
        queries.onNext(text)
    }

    /** Calls the contact's primary phone. */
    fun onCallClick(activity: Activity, contact: UiContact) {
        // The call is placed only when the contact has a primary phone and the activity implements
        // ICaller; otherwise nothing happens.
        val phone = contact.primaryPhone() ?: return
        (activity as? ICaller)?.notifyCallStateChanged(phone.number, null)
    }

    fun onChatClick(activity: Activity, contact: UiContact) {
        // A contact without a jid cannot be opened in chat, so the click is ignored.
        val jid = contact.jid ?: return
        activity.startActivity(ChatActivity.newIntent(activity, jid))
    }

    /** A row came on screen: its contact's presence is followed until it leaves. */
    fun onPresenceItemAttached(contact: UiContact) {
        val key = contact.presenceKey ?: return
        // Rows that are attached again while still followed keep their existing subscription;
        // equality of UiContact decides this.
        if (!isInjected || presenceDisposables.containsKey(contact)) return
        presenceDisposables[contact] = observePresenceUseCase.observePresence(key, false)
            .map { uiPresenceDataMapper.toUiPresenceStatus(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.updateContactPresence(contact, it) }, { logger.error(it, null) })
    }

    fun onPresenceItemDetached(contact: UiContact) {
        // remove returns null for a row that is not followed, so detaching it is a no-op. Removing
        // the entry lets a later attach subscribe again.
        presenceDisposables.remove(contact)?.dispose()
    }

    override fun onDestroy() {
        presenceDisposables.values.forEach { it.dispose() }
        presenceDisposables.clear()
        super.onDestroy()
    }
}
