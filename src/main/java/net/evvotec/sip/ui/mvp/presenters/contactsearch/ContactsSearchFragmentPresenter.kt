/*
 * Turns search-field text into contact results on the view. Before any text arrives, the view
 * shows the search invitation and the keyboard. setSearchStream trims each text and skips repeats,
 * and for non-empty text it switches to the repository's matching contacts on the io scheduler,
 * mapped to UI rows together with the query. Results reach the main thread as (query, contacts)
 * pairs, which choose between the invitation, an empty-results state and the list. onContactBinded
 * keeps one presence subscription per bound contact in contactDisposables, and onDestroy disposes
 * them all.
 */
package net.evvotec.sip.ui.mvp.presenters.contactsearch

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.views.contactsearch.IContactsSearchView
import net.evvotec.sip.utils.ui.CallingUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * The contact search screen: until something is typed it invites to search; then it lists the
 * contacts whose name or phone matches, following the presence of the rows on screen.
 */
@InjectViewState
class ContactsSearchFragmentPresenter(component: UserComponent?) : BasePresenter<IContactsSearchView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts)

    /**
     * These lateinit fields are filled only by the component in init. Reading one when no
     * component was given throws, so the methods test isInjected first.
     */
    @Inject
    lateinit var contactRepository: IContactRepository

    @Inject
    lateinit var observePresenceUseCase: ObservePresenceUseCase

    @Inject
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper

    @Inject
    lateinit var contactsDataMapper: UiContactsDataMapper

    @Inject
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper

    @Inject
    lateinit var callingUtils: CallingUtils

    @Inject
    lateinit var connectionStateService: IConnectionStateService

    /** The presence subscriptions of the rows on screen. */
    val contactDisposables: MutableMap<UiContact, Disposable> = HashMap()

    /** A call can be placed once SIP is registered. */
    val isCallingEnabled: Boolean
        get() = isInjected && connectionStateService.isSipReady

    init {
        // isInjected becomes true only when a component is given and its inject call yields a
        // value. With a null component the chain stops, and every injected field stays unset.
        component?.injectContactsSearchFragmentPresenter(this)?.run { isInjected = true }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // This matches the state an empty query restores later, so the screen looks the same
        // before typing and after clearing the field.
        viewState.showStartSearchInvitation()
        viewState.showKeyboard()
    }

    /** Follows the search field; each text replaces the results of the previous one. */
    fun setSearchStream(textChanges: Observable<CharSequence>) {
        // Without injection no subscription is made, and the text changes are never consumed.
        if (!isInjected) return
        // Trimming makes "ab " and "ab" the same query, and distinctUntilChanged then drops the
        // second one. switchMap disposes the previous repository stream on each new query, so
        // results for older text cannot arrive after those for newer text.
        textChanges.map { it.toString().trim() }
            .distinctUntilChanged()
            .switchMap { query ->
                if (query.isEmpty()) {
                    // An empty or whitespace-only text emits at once without querying the
                    // repository. For example, typing three spaces gives "" and restores the
                    // invitation.
                    Observable.just<Pair<String, List<UiContact>>>(query to emptyList())
                } else {
                    val filter = ContactMatchSearchPatternTransformingFilter(FieldsSearchStringMatcher(query, true))
                    // The repository stream can emit more than once. Each emission maps the whole
                    // matched list again, so contact changes refresh the results while the query
                    // stays the same.
                    contactRepository.observeContactsAndMatchedFields(filter).toObservable()
                        .subscribeOn(Schedulers.io())
                        .map { matched -> query to matched.map { contactsDataMapper.toUiContact(it.contact, query) } }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (query, contacts) ->
                viewState.hideLoading()
                // The query travels with its contacts, so this branch depends on the text the
                // results were computed for, not on what the field holds now.
                if (query.isEmpty()) {
                    // The flag is false here and true for a query with no matches, so the view can
                    // tell an empty field from a failed search.
                    viewState.resetSearchResults(false)
                    viewState.showStartSearchInvitation()
                } else {
                    viewState.hideStartSearchInvitation()
                    if (contacts.isEmpty()) viewState.resetSearchResults(true)
                    else viewState.showSearchResults(contacts, query)
                }
            }, { logger.error(it, null) })
            .unsubscribeOnDestroy()
    }

    /** A row came on screen: its contact's presence is followed until the row leaves. */
    fun onContactBinded(contact: UiContact) {
        // A contact without a presence key gets no presence updates.
        val key = contact.presenceKey ?: return
        // The map key uses UiContact equality, so binding an equal contact again does not start a
        // second subscription.
        if (!isInjected || contactDisposables.containsKey(contact)) return
        contactDisposables[contact] = observePresenceUseCase.observePresence(key, false)
            .map { uiPresenceDataMapper.toUiPresenceStatus(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.updateContactPresence(contact, it) }, { logger.error(it, null) })
    }

    override fun onDestroy() {
        // This disposes the presence subscriptions before the base class's own teardown. The
        // search subscription is tied to destruction separately through unsubscribeOnDestroy.
        contactDisposables.values.forEach { it.dispose() }
        contactDisposables.clear()
        super.onDestroy()
    }
}
