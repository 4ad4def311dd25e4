package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.flowable.FlowableDebounceTimed
import io.reactivex.rxjava3.internal.operators.flowable.FlowableElementAtSingle
import io.reactivex.rxjava3.internal.operators.flowable.FlowableMap
import io.reactivex.rxjava3.internal.operators.flowable.FlowableOnErrorNext
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.ContactMobileMapper
import net.evvotec.sip.data.datasource.storages.contact.IAndroidPhoneBookStorage
import net.evvotec.sip.data.utils.providers.RefreshableValueProvider
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactMobileRepoDelegate
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.createLogger

@UserScope
class ContactMobileRepoDelegate(
    private val androidPhoneBookStorage: IAndroidPhoneBookStorage,
    private val mapper: ContactMobileMapper,
    private val phoneParser: IPhoneParser
) : IContactMobileRepoDelegate {

    /**
     * Every refresh() call feeds this one processor, so all observers built here share it.
     */
    private val changes = PublishProcessor<Unit>()
    private val logger by createLogger(
        AppSoftwareLevel.Repository,
        AppFeature.User.Contacts.Mobile.Data
    )

    /**
     * contactId must parse as an Int. Otherwise the returned stream fails with
     * IllegalArgumentException and nothing is thrown to the caller.
     */
    override fun observeContactById(contactId: String): FlowableElementAtSingle<MobileContact> {
        val mobileContacts: Flowable<MobileContact> = try {
            val contactIdInt = contactId.toInt()
            observeMobileContacts({
                androidPhoneBookStorage.getContactsByIds(listOf(contactIdInt))
            }, false).map { mobileContacts ->
                if (mobileContacts.isEmpty()) {
                    throw ContactNotFoundException("Contact with id:$contactId not found in androidPhoneBookStorage")
                }
                mobileContacts.first()
            }
        } catch (exception: NumberFormatException) {
            logger.logError(exception, null)
            Flowable.error(IllegalArgumentException("Contact id is not correct. It should be number. Current value is $contactId"))
        }
        return FlowableElementAtSingle(mobileContacts)
    }

    /**
     * The provider's autoRefresh is always false here. The autoRefresh argument only decides
     * whether errors are retried.
     */
    fun observeMobileContacts(
        phoneCollection: () -> IAndroidPhoneBookStorage.ContactData,
        autoRefresh: Boolean
    ): FlowableMap<IAndroidPhoneBookStorage.ContactData, List<MobileContact>> =
        FlowableMap(
            observeRefreshableContacts(autoRefresh = false, onRetry = autoRefresh, forceRefresh = phoneCollection),
            Function(mapper::toMobileContact)
        )

    fun observeRefreshableContacts(
        autoRefresh: Boolean,
        onRetry: Boolean,
        forceRefresh: () -> IAndroidPhoneBookStorage.ContactData
    ): FlowableOnErrorNext<IAndroidPhoneBookStorage.ContactData> {
        // Refresh signals from changes are debounced on the database work scheduler.
        val valuesToChange = FlowableDebounceTimed(changes, TimeUnit.MILLISECONDS, Rx3Schedulers.dbWorksScheduler())
        val provider = RefreshableValueProvider(autoRefresh, valuesToChange, forceRefresh)
        var contacts: Flowable<IAndroidPhoneBookStorage.ContactData> = provider.refreshedValues
        // The initial value is placed ahead of refreshed values only when the provider does not
        // skip it.
        if (!provider.skipInitialValue) {
            contacts = Flowable.e(provider.initialValue, contacts)
        }
        // With onRetry false, the original error passes through unchanged.
        return FlowableOnErrorNext(
            contacts,
            Function<Throwable, Flowable<IAndroidPhoneBookStorage.ContactData>> { throwable ->
                // On retry, emit an empty entry and resubscribe without the initial value
                if (onRetry) {
                    // The retry keeps the same onRetry, so every later error is retried again,
                    // with no limit.
                    Flowable.e(
                        Flowable.just(IAndroidPhoneBookStorage.ContactData()),
                        observeRefreshableContacts(true, onRetry, forceRefresh)
                    )
                } else {
                    Flowable.error(throwable)
                }
            }
        )
    }

    override fun refresh() = changes.onNext(Unit)

    companion object

}
