/*
 * Backs a screen where the user types a query to pick an SMS recipient. listenMessageField turns
 * the text stream into two pipelines: one that may parse the query into a phone entry and one that
 * searches contacts. Each pipeline sets its own flag, and updateListVisibility combines the two
 * flags to choose between the list and the empty view. Picking a number, either through the
 * adapter callbacks or directly, validates it, asks the interactor for a chat id, leaves this
 * screen and starts the chat. The lateinit fields are injected only when a component is supplied,
 * and isViewInjected guards the methods that use them.
 */
package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import java.util.Optional
import javax.inject.Inject
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.interactors.messaging.ISmsRecipientsInteractor
import net.evvotec.sip.ui.component.adapters.contacts.SmsContactsAdapter
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.SmsContactsScreenTransitions
import net.evvotec.sip.ui.mvp.views.ISearchSmsView
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@InjectViewState
class SearchSmsRecipientsPresenter(component: ManageChatComponent?) : BasePresenter<ISearchSmsView>(), SmsContactsAdapter.ICallback {
    @Inject
    lateinit var smsRecipientsInteractor: ISmsRecipientsInteractor

    @Inject
    lateinit var contactsDataMapper: UiContactsDataMapper

    @Inject
    lateinit var smsContactsScreenTransitions: SmsContactsScreenTransitions

    @Inject
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper

    /**
     * Set by the two pipelines in listenMessageField; updateListVisibility reads both after every
     * update.
     */
    private var hasPhone: Boolean = false
    private var hasContacts: Boolean = false
    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts.Search)

    /**
     * With a null component nothing is injected and isViewInjected is not set here, so the guarded
     * methods return before they touch the lateinit fields.
     */
    init {
        if (component != null) {
            component.inject(this)
            isViewInjected = true
        }
    }

    fun onPhoneNumberSelected(phone: String) {
        if (!isViewInjected) return
        // The search analytics value is stored before validation, so it is stored for invalid
        // numbers too.
        analyticsParametersStorage.store(ParamValues.SEARCH)
        if (!PhoneUtils.isValidNumber(phone)) {
            viewState.showError(R.string.open_chat_failed)
        } else {
            if (!isViewInjected) return

            smsRecipientsInteractor
                .createSmsJid(phone)
                .subscribe(
                    { jid ->
                        smsContactsScreenTransitions.exit()
                        viewState.startSmsChat(jid)
                    },
                    { error ->
                        logger.error(error, null)
                        viewState.showError(R.string.open_chat_failed)
                    }
                )
                .bindToLifecycle()
        }
    }

    override fun onCreateContactClick(phone: UiPhone) {
        // Contact creation opens with the tapped number only after the contacts permission is
        // granted; a denial shows an explanation instead.
        viewState.showRequestContactsPermission(object : BasePermissionsManager.PermissionAction {
            override fun onPermissionGranted() {
                viewState.startContactCreation(phone.number)
            }

            override fun onPermissionDenied() {
                viewState.showCreateContactError(R.string.permission_explanation_contacts)
            }
        })
    }

    override fun onPhoneClick(phone: UiPhone) {
        onPhoneNumberSelected(phone.number)
    }

    override fun onContactClick(name: String?, phones: MutableCollection<UiPhone>) {
        // With more than one phone the user chooses a number; with one phone it is selected
        // directly, and with none an empty string goes to the validity check.
        if (phones.size > 1) {
            viewState.showNumberChooserDialog(name, phones)
        } else {
            onPhoneNumberSelected(phones.firstOrNull()?.number.orEmpty())
        }
    }

    fun onAddToContactClick(phone: UiPhone) {
        viewState.showRequestContactsPermission(object : BasePermissionsManager.PermissionAction {
            override fun onPermissionGranted() {
            }

            override fun onPermissionDenied() {
                viewState.showCreateContactError(R.string.permission_explanation_contacts)
            }
        })
    }

    /**
     * skip(1) drops the first emission from the phone lookup only; the contact search still
     * handles it. switchMap abandons a stale lookup when a newer query arrives, and a mapper
     * exception becomes an empty Optional so the stream keeps running.
     */
    fun listenMessageField(observable: Observable<CharSequence>) {
        if (!isViewInjected) return

        observable
            .map { it.toString() }
            .skip(1L)
            .switchMap { query ->
                Observable
                    .fromCallable<Optional<UiPhone>> { Optional.ofNullable(contactsDataMapper.contactFromQuery(query)) }
                    .onErrorReturnItem(Optional.empty())
            }
            .subscribe(
                { phone ->
                    hasPhone = phone.isPresent
                    viewState.setPhone(phone.orElse(null))
                    updateListVisibility()
                },
                { throwable ->
                    logger.error(throwable, null)
                }
            )
            .bindToLifecycle()

        // Contacts matching each typed query, once the current user is known
        smsRecipientsInteractor
            .getAllContacts()
            .flatMapPublisher {
                // LATEST keeps only the newest query if the search falls behind the typing, and
                // switchMap then drops the search for the superseded query.
                observable
                    .toFlowable(BackpressureStrategy.LATEST)
                    .map { it.toString() }
                    .switchMap { query ->
                        smsRecipientsInteractor
                            .searchSuitableSmsRecipients(query)
                            .map { numbers ->
                                numbers.map { contactsDataMapper.toUiContact(it, query) }
                                    .sortedBy { it.displayName?.lowercase(Locale.getDefault()) ?: "" }
                            }
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { contactList ->
                    hasContacts = contactList.isNotEmpty()
                    // Results arrive sorted by lower-cased display name, and contacts with no name
                    // sort as "" ahead of the rest.
                    viewState.setData(contactList)
                    updateListVisibility()
                },
                { throwable ->
                    logger.error(throwable, null)
                }
            )
            .bindToLifecycle()
    }

    /**
     * Shows the list if either the phone lookup or the contact search found something. For
     * example, a query that parses to a phone but matches no contacts still shows the list, and
     * only when both flags are false does the empty view appear.
     */
    private fun updateListVisibility() {
        if (!hasContacts && !hasPhone) {
            viewState.setListVisible(false)
            viewState.setEmptyViewVisible(true)
        } else {
            viewState.setListVisible(true)
            viewState.setEmptyViewVisible(false)
        }
    }
}
