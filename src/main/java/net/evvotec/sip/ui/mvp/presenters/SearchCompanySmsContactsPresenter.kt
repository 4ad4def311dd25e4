/*
 * Presenter for a search screen that picks an SMS recipient and opens a company SMS chat.
 * attachView loads the company SMS groups and selects the first one. listenMessageField runs two
 * streams on the same typed text: one resolves the text into a single phone, the other searches
 * contacts. Each stream sets a flag that updateVisibility uses to switch between the list and the
 * empty view. Picking a number validates and formats it, then creates the chat from the selected
 * group's number and closes the screen.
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
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsGroupUi
import net.evvotec.sip.ui.mvp.model.chat.mapper.CompanySmsMapper
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.transitions.managechat.CompanySmsContactsScreenTransitions
import net.evvotec.sip.ui.mvp.views.ISearchCompanySmsContactsView
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@InjectViewState
class SearchCompanySmsContactsPresenter(
    component: ManageChatComponent?
) : BasePresenter<ISearchCompanySmsContactsView>(), SmsContactsAdapter.ICallback {

    @Inject
    lateinit var smsRecipientsInteractor: ISmsRecipientsInteractor

    @Inject
    lateinit var contactsDataMapper: UiContactsDataMapper

    @Inject
    lateinit var companySmsContactsScreenTransitions: CompanySmsContactsScreenTransitions

    @Inject
    lateinit var companySmsMapper: CompanySmsMapper

    @Inject
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper

    /**
     * Set by the phone-resolving stream; with hasContacts it decides in updateVisibility whether
     * the list or the empty view is shown.
     */
    private var hasSelectedPhone = false
    private var hasContacts = false
    /**
     * Group whose number the chat is created from; null until attachView or updateGroup sets it,
     * and while null onPhoneNumberSelected creates no chat.
     */
    private var selectedGroup: CompanySmsGroupUi? = null
    private val logger: Lazy<ILogger> =
        lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Contacts.Search)

    /**
     * Injection happens only with a non-null component, and the injected flag guards every later
     * use of the lateinit fields.
     */
    init {
        component?.inject(this)
        if (component != null) injected = true
    }

    override fun onPhoneClick(phone: UiPhone) {
        // not used
    }

    fun onPhoneLongClick(phone: UiPhone) {
        // not used
    }

    /**
     * With zero or one phone there is no chooser; zero phones passes an empty string, which fails
     * validation in onPhoneNumberSelected and shows the error.
     */
    override fun onContactClick(name: String?, phones: MutableCollection<UiPhone>) {
        if (phones.size > 1) {
            view.showNumberChooserDialog(name.orEmpty(), phones)
        } else {
            val phone: UiPhone? = phones.firstOrNull()
            onPhoneNumberSelected(phone?.number ?: "")
        }
    }

    override fun attachView(view: ISearchCompanySmsContactsView) {
        super.attachView(view)
        if (!injected) {
            return
        }
        // The first mapped group becomes selected; the second argument to setGroupName tells the
        // view whether more than one group exists to choose from.
        smsRecipientsInteractor.getCompanySmsGroups2()
            .map { list -> list.map { companySmsMapper.mapToUi(it) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    selectedGroup = list.firstOrNull()
                    selectedGroup?.let { group ->
                        this.view?.setGroupName(group.name, list.size > 1)
                    }
                },
                {
                    // not processed
                }
            )
            .let(this::addDisposable)
    }

    fun listenMessageField(messageOrPhoneTextObservable: Observable<CharSequence>) {
        // Runs before the injection check so the empty view is shown even when nothing is
        // injected.
        updateVisibility()

        if (!injected) {
            return
        }

        // switchMap drops the lookup for older text as soon as new text arrives. A failed lookup
        // becomes an empty Optional, so the stream keeps running; only a found phone is shown.
        messageOrPhoneTextObservable
            .map(CharSequence::toString)
            .switchMap { phone ->
                Observable.fromCallable { Optional.ofNullable(contactsDataMapper.contactFromQuery(phone)) }
                    .onErrorReturnItem(Optional.empty())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { phone ->
                    hasSelectedPhone = phone.isPresent
                    phone.orElse(null)?.let(view::setPhone)
                    updateVisibility()
                },
                {
                    // not processed
                },
                {}
            )
            .let(this::addDisposable)

        // The loaded contacts are not used here; the search over typed text starts only after this
        // call succeeds.
        smsRecipientsInteractor.getAllContacts()
            .flatMapPublisher {
                // LATEST keeps only the newest text if the search falls behind, and switchMap
                // drops the search for older text.
                messageOrPhoneTextObservable.toFlowable(BackpressureStrategy.LATEST)
                    .map { it.toString() }
                    .switchMap { searchString ->
                        smsRecipientsInteractor.searchSuitableSmsRecipients(searchString)
                            .map { contacts ->
                                contacts.map { contactsDataMapper.toUiContact(it, searchString) }
                                    .map { contact ->
                                        contact.phones.removeIf { phone ->
                                            phone.type == 3
                                        }
                                        // Contacts keep only phones whose type is not 3 and are
                                        // dropped if none remain. They are then sorted by
                                        // lowercased display name, where a null name sorts as an
                                        // empty string and so comes first.
                                        contact
                                    }
                                    .filter { contact -> contact.phones.isNotEmpty() }
                                    .sortedBy { contact -> contact.displayName?.lowercase(Locale.getDefault()).orEmpty() }
                            }
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    hasContacts = data.isNotEmpty()
                    // An error in this chain is only logged and ends the stream, so later typing
                    // no longer updates the list.
                    view.setData(data)
                    updateVisibility()
                },
                {
                    logger.value.error(it, null)
                }
            )
            .let(this::addDisposable)
    }

    fun onPhoneNumberSelected(phone: String) {
        // The search parameter is stored before validation, so it is stored even when the number
        // is rejected.
        if (injected) analyticsParametersStorage.store(ParamValues.SEARCH)
        // The validity check and its error run even without injection; only chat creation needs
        // the injected members.
        if (!PhoneUtils.isValidNumber(phone)) {
            view.showError(R.string.company_sms_start_chat_error)
            return
        }

        if (!injected) {
            return
        }

        val group = selectedGroup ?: return
        // The number is parsed with US as the default region. If formatting yields null, nothing
        // happens and no error is shown.
        PhoneUtils.format(
            PhoneUtils.parse(phone, Locale.US.country)
        )?.let { number ->
            smsRecipientsInteractor.createCompanySmsChat2(number, group.phoneNumber.orEmpty())
                .subscribeOn(Rx3Schedulers.dbWorksScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The chat is handed to the view first; the screen closes only after a
                        // chat was created, and a failure leaves it open with an error.
                        view?.startChat(it)
                        companySmsContactsScreenTransitions.close()
                    },
                    {
                        logger.value.error(it, null)
                        view.showError(R.string.company_sms_start_chat_error)
                    }
                )
                .let(this::addDisposable)
        }
    }

    fun onClickGroupName() {
        smsRecipientsInteractor.getCompanySmsGroups2()
            .map { list -> list.map { companySmsMapper.mapToUi(it) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { groups ->
                    if (groups.size > 1) {
                        // Index of the current group in the fresh list, or 0 if none is selected.
                        // If the current group is no longer in the list, indexOfFirst gives -1.
                        val selected = selectedGroup?.let { selected ->
                            groups.indexOfFirst { group -> group.id == selected.id }
                        } ?: 0
                        view?.showGroupChooseDialog(
                            groups,
                            selected
                        )
                    }
                },
                {
                    // not processed
                }
            )
            .let(this::addDisposable)
    }

    /** Back from the recipient search: the search closes. */
    fun back() {
        companySmsContactsScreenTransitions.close()
    }

    /** The group chosen in the chooser becomes the one the SMS is sent from. */
    fun updateGroup(group: CompanySmsGroupUi) {
        selectedGroup = group
        // The chooser only opens when there is more than one group, so true is passed.
        view?.setGroupName(group.name, true)
    }

    fun updateVisibility() {
        // For example, text that matches no contact but resolves to a phone still shows the list,
        // because hasSelectedPhone is true.
        if (hasSelectedPhone || hasContacts) {
            view.setListVisible(true)
            view.setEmptyViewVisible(false)
        } else {
            view.setListVisible(false)
            view.setEmptyViewVisible(true)
        }
    }
}
