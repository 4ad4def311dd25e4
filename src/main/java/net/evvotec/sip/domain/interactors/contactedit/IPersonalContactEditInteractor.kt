/*
 * Declares the personal-contact operations the editor uses, with writes as RxJava 3 Completables
 * and the load as a Single; only isContactEditingEnabled answers synchronously.
 */
package net.evvotec.sip.domain.interactors.contactedit

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

/** Loads, saves and removes personal contacts for the editor. */
interface IPersonalContactEditInteractor {
    fun updatePrimaryPhone(contactUri: Uri?, primaryPhone: String): Completable
    fun isContactEditingEnabled(): Boolean
    fun removeContact(uri: Uri?): Completable
    fun savePersonalContact(contact: PersonalContact?): Completable
    fun getPersonalContact(personalContactUri: Uri): Single<PersonalContact>
}
