package net.evvotec.sip.domain.repository.contacts.newcontacts

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn
import io.reactivex.rxjava3.internal.operators.flowable.FlowableDistinctUntilChanged
import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext
import java.util.ArrayList
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

/**
 * Each method returns a concrete RxJava 3 operator class, so an implementation must keep that
 * operator last in its chain.
 */
interface IContactRepository {

    /**
     * The phone number collection may contain null entries.
     */
    fun loadContacts(phoneNumbers: Collection<String?>): Single<List<Contact>>
    fun getContactCount(): SingleMap<*, Int>
    fun getContactAt(index: Int): Single<Contact?>

    /**
     * Consecutive equal lists are suppressed, so an unchanged result is not emitted again.
     */
    fun observeFilteredContacts(filter: ContactMatchSearchPatternTransformingFilter): FlowableDistinctUntilChanged<List<Contact>, *>
    /**
     * The input list may contain null entries.
     */
    fun filterContacts(contacts: ArrayList<Contact?>): SingleFlatMap<*, List<Contact>>

    fun observeContactsUpdates(): Flowable<Unit>
    /**
     * Defer builds a fresh Observable for each subscriber.
     */
    fun observeAllContacts(): ObservableDefer<*>
    fun getContactById(contactId: String): Single<Contact?>

    fun getCurrentUserDelegate(): CurrentUserRepoDelegate
    fun getMobileDelegate(): ContactMobileRepoDelegate
    fun getPersonalDelegate(): ContactPersonalRepoDelegate
    fun getActiveDirectoryDelegate(): ContactADRepoDelegate
    fun getFavoritesDelegate(): FavoritesAndPPNsRepoDelegate
    /**
     * The group type is a raw Int, and errors pass through a doOnError hook.
     */
    fun getAdvancedGroupStatus(advancedGroupType: Int): SingleDoOnError<Boolean>
    fun getConfBridgeDelegate(): ContactConfBridgeRepoDelegate
    /**
     * A failing search resumes with another Single instead of signalling the error.
     */
    fun searchContacts(searchParams: PhoneSearchParams): SingleResumeNext<*>
    fun loadAllContacts(): SingleFlatMap<*, List<Contact>>
    fun loadRecentContacts(): SingleResumeNext<List<Contact>>
    /**
     * A failure is carried inside Result rather than failing the Single.
     */
    fun loadContactPhoto(contactId: Uri): Single<Result<Uri>>
    /**
     * Completion is delivered on the scheduler given to observeOn.
     */
    fun observeContactsChanges(): CompletableObserveOn
    fun deleteContact(contactId: String): SingleFlatMapCompletable<*>
    fun saveContact(
        photoUri: Uri,
        contactName: String,
        accountInfo: AccountInfo
    ): SingleFlatMapCompletable<*>

    fun updateContactAvatar(
        newAvatarUri: Uri,
        isMobileContact: Boolean,
        accountInfo: AccountInfo
    ): Completable

    fun applyFilter(filter: IContactsFilter): FlowableDistinctUntilChanged<List<Contact>, *>

    fun clearCache()
}
